/*
 * Lists one singer's songs as horizontally snapping pages, each holding pageSize (8) songs,
 * filtered by the input view's text and by song source 3 or 4. newInstance packs the singer id and
 * name into a Bundle, initData reads them back, and doBusiness builds the list and calls loadPage
 * for page 1. loadPage replaces songLists with the groups of one query and can also ask for a
 * count to set the pager total. While the user scrolls, loadNextPage appends groups and
 * prependPage inserts one group at the front. mPage.lockMode goes up before each song query and
 * comes down in its callback, and clicks and EventBus messages either navigate or reload.
 */
package com.norverex.kcnew.ui.singer_song.v

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.administrator.utilcode.LogUtils
import com.norverex.kcnew.R
import com.norverex.kcnew.adapter.SongListAdapter
import com.norverex.kcnew.base.BaseFragment
import com.norverex.kcnew.base.IBaseFragmentDialog
import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.database.ClassInfoRepository
import com.norverex.kcnew.database.callBack.SongDataInfoCallBack
import com.norverex.kcnew.database.callBack.SurplusInfoCallBack
import com.norverex.kcnew.entity.SongDataInfo
import com.norverex.kcnew.entity.SongInfo
import com.norverex.kcnew.entity.SurplusInfo
import com.norverex.kcnew.ui.activitys.HomeActivity
import com.norverex.kcnew.ui.already_add.AlreadyAddFragment
import com.norverex.kcnew.ui.person.PersonFragment
import com.norverex.kcnew.ui.search.v.SearchFragment
import com.norverex.kcnew.utils.KTVControlUtils
import com.norverex.kcnew.utils.PercentUtils
import com.norverex.kcnew.utils.SongListSplitter
import com.norverex.kcnew.widget.InputView
import com.norverex.kcnew.widget.MyPageSnapHelper
import com.norverex.kcnew.widget.PageView
import com.norverex.kcnew.widget.RecyclerViewPageChangeListenerHelper
import com.norverex.kcnew.widget.XRecyclerView
import com.norverex.kcnew.widget.dialog.BuyDialog
import com.norverex.kcnew.widget.dialog.MoreDialog
import com.norverex.kcnew.widget.dialog.PhoneDialog
import event2.EventMessage
import kotlinx.android.synthetic.main.fragment_classify_song.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import player.model.SongEntry
import presenter.singersong.SingerSongBasePresenter
import java.util.ArrayList

/**
 * 歌手歌曲
 */
class SingerSongFragment : BaseFragment() {
    /**
     * createPresenter returns this anonymous subclass as the fragment's presenter.
     */
    var songPresenter: SingerSongBasePresenter = object : SingerSongBasePresenter() {}
    /**
     * Each element is one page-sized group of songs, shown as one horizontal item. The same list
     * instance is handed to SongListAdapter, so code changes it in place and then notifies the
     * adapter rather than replacing it.
     */
    var songLists: MutableList<List<SongInfo>>? = ArrayList(0)
    var songListAdapter: SongListAdapter? = null
    /**
     * Songs per group. Each song query asks for pageSize * 10 = 80 songs, which are then split
     * into groups of this size.
     */
    var pageSize = 8
    var singerId = 0
    var singerName = ""
    var currentPage = 1
    /**
     * Page number that prependPage requests. It counts down by one on each upward load until it
     * reaches 0.
     */
    var pageCount = 1
    var loading = false
    /**
     * False after every loadPage, so the first onLoadUp starts again from the pager's current
     * page. Later upward loads just decrement pageCount.
     */
    var loadingUp = false
    /**
     * Passed unchanged as the kind argument of every repository query in this fragment.
     */
    val songKind = 2
    /**
     * 3 is selected by mAll and highlights tvNet; 4 is selected by mLocal and highlights tvLocal.
     * It feeds every query, and event 2041 checks it.
     */
    var songSource = 3
    var refreshing = false
    /**
     * Lets onLast and onNext find the group currently snapped into view, so they can scroll one
     * position from it.
     */
    var snapHelper: MyPageSnapHelper = MyPageSnapHelper()
    /**
     * True while a loadNextPage query is outstanding.
     */
    var fetching = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_classify_song
    }

    override fun initData(bundle: Bundle?) {
        // Without a Bundle the singer id falls back to 0.
        singerId = bundle?.getInt("singer") ?: 0
        // A missing name keeps the current value, which starts as an empty string.
        singerName = bundle?.getString("singername") ?: singerName
    }

    override fun setListener() {
        mBack.setOnClickListener(this)
        mPay.setOnClickListener(this)
        mSearch.setOnClickListener(this)
        mSelectSongLayout.setOnClickListener(this)
        mPhone.setOnClickListener(this)
        mPerson.setOnClickListener(this)
        mHome.setOnClickListener(this)
        mAll.setOnClickListener(this)
        mLocal.setOnClickListener(this)
        leftTitle.setOnClickListener(this)
        mInputView.setOnItemClickListener(object : InputView.OnItemClickListener {
            override fun onClick() {
                // Any input change reloads from page 1, recomputes the pager total and scrolls
                // back to the first group.
                loadPage(1, true, 0, true)
            }
        })
        mBack.setOnClickListener(this)
        mPage.setOnPageChangeListener(object : PageView.OnPageChangeListener {
            override fun onLast(): Boolean {
                // Moves one group back from the snapped one, for example from position 3 to 2.
                // Returns false when no view is snapped or the snapped group is already at
                // position 0.
                if (snapHelper.findSnapView(mSongList.layoutManager)!= null){
                    val view = snapHelper.findSnapView(mSongList.layoutManager)
                    val curPosition = mSongList.layoutManager!!.getPosition(view!!)
                    val index = curPosition - 1
                    if (index < 0)
                        return false
                    mSongList.smoothScrollToPosition(index)
                    return true
                }
                return false
            }

            override fun onNext(): Boolean {
                if (snapHelper.findSnapView(mSongList.layoutManager)!= null){
                    val view = snapHelper.findSnapView(mSongList.layoutManager)
                    val curPosition = mSongList.layoutManager!!.getPosition(view!!)
                    val index = curPosition + 1
                    // Stops at the last loaded group. For example, with 10 groups snapped at 9,
                    // index 10 is rejected and false is returned.
                    if (index >= songLists!!.size)
                        return false
                    mSongList.smoothScrollToPosition(index)
                    return true
                }
                return false
            }

            override fun onPage(page: Int, direction: Int) {
                // A page chosen on the pager reloads data for that page but leaves the pager total
                // alone (isSetPage false) and scrolls to the first group.
                loadPage(page, false, direction, true)
            }
        })
        // A left swipe on the list triggers the pager's next action, and a right swipe triggers
        // its previous action.
        mSongList.setOnMoveListener(object : XRecyclerView.OnMoveListener {
            override fun onLeft() {
                mPage.performNextClick()
            }

            override fun onRight() {
                mPage.performLastClick()
            }
        })
    }

    override fun doBusiness() {
        title.text = (singerName)
        initSongList()
        songSource = (3)
        tvNet.setTextColor(resources.getColor(R.color.color_00DEFF))
        tvLocal.setTextColor(resources.getColor(R.color.white))
        loadPage(1, true, 0, true)
        // The cast requires the host activity to be HomeActivity. Its currentSong seeds the
        // now-playing label before any SongEntry event arrives.
        updatePlaySongText((activity as HomeActivity).currentSong)
    }

    @Subscribe
    fun onPlaySongEvent(event: SongEntry) {
        // Each SongEntry received over EventBus refreshes the now-playing label with its song.
        updatePlaySongText(event.song)
    }

    private fun updatePlaySongText(info: SongInfo?) {
        LogUtils.log("已点列表","UpdatePlaySongTextEvent: "+info?.songname)
        // With no song the label shows the no_song string. Otherwise it shows now_song_text
        // followed by the song name.
        if (info == null) {
            playSongText.text = (resources.getString(R.string.no_song))
        } else {
            playSongText.text = (resources.getString(R.string.now_song_text) + info.songname)
        }
    }

    /** 初始化歌曲列表 */
    private fun initSongList() {
        // The adapter gets the songLists reference itself, so later add/clear calls on songLists
        // change what it displays.
        songListAdapter = SongListAdapter(R.layout.item_list_container, songLists, false, false)
        val manager = LinearLayoutManager(activity)
        // 0 is LinearLayoutManager.HORIZONTAL, so the groups lie side by side and are paged
        // sideways.
        manager.orientation = 0
        mSongList.layoutManager = manager
        mSongList.adapter = songListAdapter
        // 增加空视图
        val view: View = LayoutInflater.from(activity).inflate(R.layout.view_singer_no, null)
        songListAdapter?.setEmptyView(view)
        // The snap helper is attached only when the list has no fling listener yet, so a second
        // fling listener is never installed on it.
        if (mSongList.onFlingListener == null) {
            snapHelper.attachToRecyclerView(mSongList)
        }
        mSongList.setOnLoadListener(object : XRecyclerView.OnLoadListener {
            override fun onLast() {
                mPage.performLastClick()
            }

            override fun onNext() {
                mPage.performNextClick()
            }


        })
        mSongList.addOnScrollListener(
            RecyclerViewPageChangeListenerHelper(
                snapHelper,
                object : RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
                    override fun onLoadMore() {
                        // The page number right after the loaded groups. For example, with 10
                        // groups loaded, page 11 is requested, but only while 11 is within
                        // mPage.total.
                        val index = (mSongList.layoutManager as LinearLayoutManager).itemCount + 1
                        if (index <= mPage.total) {
                            loadNextPage(index)
                        }
                    }

                    override fun onLoadUp() {
                        val view1 = snapHelper.findSnapView(manager)
                        if (view1 != null) {
                            manager.getPosition(view1)
                        }
                        if (!loadingUp) {
                            // Example: on pager page 5 the first upward load asks for page 4, and
                            // later ones ask for 3, 2 and 1. Nothing is requested once pageCount
                            // reaches 0.
                            pageCount = mPage.page -1
                            loadingUp = true
                        } else
                            pageCount -= 1
                        if (pageCount > 0) {
                            prependPage(pageCount)
                        }
                    }

                    override fun onLeft() {
                        mPage.previousPage()
                    }

                    override fun onRight() {
                        mPage.nextPage()
                    }
                })
        )
    }

    /** 往前插入 */
    private fun prependPage(page: Int) {
        // Raised here and lowered only in the callback, after the attached-activity check, so the
        // pager sees a pending load.
        mPage.lockMode++
        ClassInfoRepository.querySongsBySinger(
            false,
            mInputView.inputMode,
            mInputView.inputText,
            page,
            8,
            mInputView.wordCount,
            singerId,
            songKind,
            songSource, object : SongDataInfoCallBack {
                override fun onCallBack(songDataInfo: SongDataInfo?) {
                    if (activity == null) return
                    mPage.lockMode--
                    if (songDataInfo != null) {
                        // An empty result leaves songLists untouched, after lockMode has already
                        // been lowered.
                        if (songDataInfo.songInfoList?.size == 0) return
                    }
                    if (songDataInfo != null) {
                        songDataInfo.songInfoList?.let {
                            // The whole result is inserted at index 0 as one group, without
                            // splitting, because this query asks for 8 songs.
                            songLists?.add(0, it)
                        }
                    }
                    songListAdapter?.notifyDataSetChanged()
                    // After the insert at 0, the group that had been first sits at position 1.
                    // Scrolling there keeps it on screen instead of jumping to the new group.
                    if (songLists!!.size > 1) {
                        mSongList?.scrollToPosition(1)
                    }
                }
            })
    }

    /** 加载下一页 */
    private fun loadNextPage(page: Int) {
        // fetching blocks overlapping loads from repeated scroll events. Only this callback clears
        // it, when the query returns.
        if (fetching) return
        fetching = true
        ClassInfoRepository.querySongsBySinger(
            false,
            mInputView.inputMode,
            mInputView.inputText,
            page,
            pageSize * 10,
            mInputView.wordCount,
            singerId,
            songKind,
            songSource, object : SongDataInfoCallBack {
                override fun onCallBack(songDataInfo: SongDataInfo?) {
                    // Cleared before the activity check, so a callback arriving after the fragment
                    // is detached still releases the guard.
                    fetching = false
                    if (activity == null) return
                    if (songDataInfo?.songInfoList?.size == 0) return
                    //平均分成固定的数量
                    val result = SongListSplitter.partitionSongs(pageSize, songDataInfo?.songInfoList)
                    for (i in 0 until result.size) {
                        songLists?.add(result[i])
                    }
                    // The insert range starts at the old size. For example, with 10 existing
                    // groups and 10 new ones, positions 10 to 19 are announced.
                    songListAdapter?.notifyItemRangeInserted(songLists!!.size - result.size, result.size)
                    fetching = false
                }
            })
    }

    /**
     * param isSetPage 加载页面数据是否更新分页显示数据
     *  param isReturnFirst 是否是跳转到第一个并且从头开始显示
     */
    private fun loadPage(page: Int, isSetPage: Boolean = true, direction: Int = 0, isReturnFirst: Boolean = true) {
        // Resets the upward-load flags so that the next onLoadUp starts counting from the pager's
        // page again.
        loading = false
        loadingUp = false
        refreshing = false
        mPage.lockMode++
        //更新分页的页面显示
        if (isSetPage) {
            // Passing true as the first argument makes this a count query. Its callback only sets
            // the pager total, using PercentUtils.percentCeil(count, pageSize), with count taken
            // as 1 when it is missing.
            ClassInfoRepository.querySongsBySinger(
                true,
                mInputView.inputMode,
                mInputView.inputText,
                page,
                pageSize * 10,
                mInputView.wordCount,
                singerId,
                songKind,
                songSource, object : SongDataInfoCallBack {
                    override fun onCallBack(songDataInfo: SongDataInfo?) {
                        if (mPage != null) {
                            // When returning to the first group the pager is set to page 1.
                            // Otherwise it keeps its current page and only the total changes.
                            if (isReturnFirst) {
                                mPage?.setPageAndTotal(1, PercentUtils.percentCeil(if (songDataInfo?.count == null) 1 else songDataInfo?.count!!, pageSize))
                            } else {
                                mPage?.setPageAndTotal(mPage!!.page, PercentUtils.percentCeil(if (songDataInfo?.count == null) 1 else songDataInfo?.count!!, pageSize))
                            }
                            // Scrolling on the pager is turned on only once a total has been set.
                            mPage?.scrollable = (true)
                        }
                    }
                })
        }
        //获取页面需要显示的歌曲数据
        ClassInfoRepository.querySongsBySinger(
            false,
            mInputView.inputMode,
            mInputView.inputText,
            page,
            pageSize * 10,
            mInputView.wordCount,
            singerId,
            songKind,
            songSource, object : SongDataInfoCallBack {
                // Besides refilling the list, the callback updates the input view. Mode 1 queries
                // the leftover characters for this singer's songs, and mode 2 with non-empty text
                // queries associated words.
                override fun onCallBack(songDataInfo: SongDataInfo?) {
                    //获取手写字剩余内容
                    if (mInputView!!.inputMode == 1) {//手写输入法
                        ClassInfoRepository.querySongSurplus(mInputView.inputText,mInputView.wordCount,singerId,songKind,songSource, object : SurplusInfoCallBack {
                            override fun onCallBack(dataInfo: SurplusInfo?) {
                                if (mInputView != null) {
                                    LogUtils.log("tag", "输入法剩余内容： " + dataInfo?.surplus);
                                    mInputView.setAlphabet(dataInfo?.surplus)
                                }
                            }
                        })
                    }
                    if (mInputView!!.inputMode == 2&&mInputView.inputText.length>0) {//软键盘输入法.联想虚拟键盘所需要的字符串
                       // Restricts the associated-word lookup to songs whose singerid1, singerid2
                       // or singerid3 equals this singer's id.
                       var sql = " AND (singerid1 = '" + singerId + "' or singerid2 = '" + singerId + "' or singerid3 = '" + singerId + "') "
                        val tablename = "song"
                        val columnname = "Songname"
                        ClassInfoRepository.queryAssociatedWords(tablename, columnname,sql,mInputView.inputText,mInputView.wordCount, object : SurplusInfoCallBack {
                            override fun onCallBack(dataInfo: SurplusInfo?) {
                                if (mInputView != null) {
                                    LogUtils.log("songName", "测试时间9")
                                    mInputView.refreshHandwriteAdapter(dataInfo?.surplus)
                                    LogUtils.log("tag", "联想字内容2： " + dataInfo?.surplus);
                                }
                            }
                        })
                    }
                    // The input-view updates above run even when detached. The list refill and the
                    // lockMode decrement run only while an activity is attached.
                    if (activity == null) return
                    mPage.lockMode--
                    songLists?.clear()
                    val result = SongListSplitter.partitionSongs(pageSize, songDataInfo?.songInfoList)
                    for (i in 0 until result.size) {
                        songLists?.add(result[i])
                    }
                    songListAdapter?.notifyDataSetChanged()
                    LogUtils.log("isReturnFist","isReturnFist: "+isReturnFirst)
                    if (isReturnFirst) {
                        // Only a first-page reset jumps back to group 0. Otherwise the list keeps
                        // its scroll position after the refill.
                        mSongList?.scrollToPosition(0)
                    }
                    refreshing = true
                }
            }
        )
    }


    override fun onWidgetClick(v: View?) {
        when (v?.id) {
            //返回上一层
            mBack.id -> {
                // Delegates to the activity's back handling and requires the fragment to be
                // attached.
                activity!!.onBackPressed()
            }
            //充值缴费
            mPay.id -> {

                val logInfo = KTVControlUtils.getInstance().logInfo
                val boxstate = logInfo.data.parameters.boxstate
                LogUtils.log("套餐", "boxstate: $boxstate")
                // A boxstate of "0" sends the user to the personal page instead of opening the
                // purchase dialog. Navigation posts an EventMessage with code 1002 carrying the
                // target fragment.
                if (boxstate.equals("0")) {
                    EventBus.getDefault().post(EventMessage(1002, PersonFragment()))
                } else {
                    val buyDialog: IBaseFragmentDialog = BuyDialog()
                    buyDialog.show(activity!!.supportFragmentManager, "BuyDialog")
                }
            }
            //搜索
            mSearch.id -> {
                EventBus.getDefault().post(EventMessage(1002, SearchFragment()))
            }
            //已点
            mSelectSongLayout.id -> {
                EventBus.getDefault().post(EventMessage(1002, AlreadyAddFragment()))
            }
            //手机
            mPhone.id -> {
                val logInfo = KTVControlUtils.getInstance().logInfo
                // Follows the same boxstate rule as mPay, but the non-zero case opens PhoneDialog.
                if (logInfo.data.parameters.boxstate.equals("0")) {
                    EventBus.getDefault().post(EventMessage(1002, PersonFragment()))
                } else {
                    val buyDialog: IBaseFragmentDialog = PhoneDialog()
                    buyDialog.show(activity!!.supportFragmentManager, "PhoneDialog")
                }

            }
            //个人中心
            mPerson.id -> {
                EventBus.getDefault().post(EventMessage(1002, PersonFragment()))

            }
            //首页
            mHome.id -> {
                LogUtils.log("回到首页1")


                // The home action posts code 1019 with no data attached.
                EventBus.getDefault().post(EventMessage<Any>(1019))
            }
            //网络
            mAll.id -> {
                LogUtils.log("所有")
                // Switches to source 3, highlights the net label and reloads from page 1 with a
                // fresh pager total.
                songSource = (3)
                tvNet.setTextColor(resources.getColor(R.color.color_00DEFF))
                tvLocal.setTextColor(resources.getColor(R.color.white))
                loadPage(1, true, 0, true)
            }
            //本地
            mLocal.id -> {
                // Switches to source 4, highlights the local label and reloads from page 1 with a
                // fresh pager total.
                songSource = (4)
                tvNet.setTextColor(resources.getColor(R.color.white))
                tvLocal.setTextColor(resources.getColor(R.color.color_00DEFF))
                loadPage(1, true, 0, true)
                LogUtils.log("本地")
            }
            R.id.leftTitle -> {
                LogUtils.log("播放", "打开幻影")
                // Posts code 2048 with no data attached.
                EventBus.getDefault().post(EventMessage<Any>(2048))
            }
            else -> {}
        }
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {}
    override fun loadLazyData() {}
    override fun onEvent(event: EventMessage<*>) {
        // Code 1006 only redraws the current groups. Code 1055 opens MoreDialog for the SongInfo
        // it carries. Code 2041 redraws under source 3, and under source 4 it reloads page 1 data
        // while keeping the pager's page and scroll position.
        when (event.code) {
            1006 -> {
                songListAdapter?.notifyDataSetChanged()
            }
            1055 -> {
                LogUtils.log("tag", "more")
                //更多按钮
                val songInfo = event.data as SongInfo
                val more = context?.let { MoreDialog(it) }
                // The !! throws if the fragment has no context when event 1055 arrives.
                more!!.loadMoreSongs(songInfo)
                more.show()
                val songName = songInfo.songname
                val musicDbPk = songInfo.musicdbpk
                LogUtils.log("tag", "name $songName")
                LogUtils.log("tag", "name $musicDbPk")
            }
            2041 -> {
                LogUtils.log("删除本地歌曲","刷新列表")
                if (songSource==3){
                    songListAdapter?.notifyDataSetChanged()
                }else{
                    loadPage(1, true, 0, false)
                }
                LogUtils.log("删除本地歌曲","刷新列表")

            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createPresenter(): Presenter<*> {
        // Returns the songPresenter field, so the presenter is the instance created when the
        // fragment was built.
        return songPresenter;    }

    /** item 的左、上间距 */
    private class SpaceItemDecoration(private val left: Int, private val top: Int) : RecyclerView.ItemDecoration() {

        /**
         * Gives each item a left offset and a top offset with no right or bottom offset. set
         * replaces whatever the super call wrote.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.set(left, top, 0, 0)
        }

    }

    companion object {
        /**
         * The keys "singer" and "singername" must match the ones initData reads, or the fragment
         * falls back to id 0 and an empty name.
         */
        fun newInstance(id: Int, name: String): SingerSongFragment {
            val bundle = Bundle()
            bundle.putInt("singer", id)
            bundle.putString("singername", name)
            val fragment = SingerSongFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
