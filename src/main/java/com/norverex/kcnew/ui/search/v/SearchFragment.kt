/*
 * Runs the search screen: a horizontally paged song result list and a horizontal singer list, both
 * queried from ClassInfoRepository with the InputView's mode, text and word count, plus buttons
 * that open other screens or dialogs. Song data lives in songPages, where each element is one
 * adapter item; loadSongPage replaces it, appendSongPage adds items at the end and prependSongPage
 * inserts one at the start. The PageView mPage and the RecyclerView mSongList drive each other,
 * and mPage.lockMode is raised before some song queries and lowered in their callbacks. Callbacks
 * check that the fragment still has an activity before touching the lists. doBusiness builds the
 * adapters before the first loads so their notifications reach a bound list.
 */
package com.norverex.kcnew.ui.search.v

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.administrator.utilcode.LogUtils
import com.example.administrator.utilcode.SpUtils
import com.norverex.kcnew.R
import com.norverex.kcnew.adapter.SearchSingerListAdapter
import com.norverex.kcnew.adapter.SongListAdapter
import com.norverex.kcnew.base.BaseFragment
import com.norverex.kcnew.base.IBaseFragmentDialog
import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.database.ClassInfoRepository
import com.norverex.kcnew.database.callBack.SingerDataInfoCallBack
import com.norverex.kcnew.database.callBack.SongDataInfoCallBack
import com.norverex.kcnew.database.callBack.SurplusInfoCallBack
import com.norverex.kcnew.entity.SingerDataInfo
import com.norverex.kcnew.entity.SingerInfo
import com.norverex.kcnew.entity.SongDataInfo
import com.norverex.kcnew.entity.SongInfo
import com.norverex.kcnew.entity.SurplusInfo
import com.norverex.kcnew.ui.activitys.HomeActivity
import com.norverex.kcnew.ui.already_add.AlreadyAddFragment
import com.norverex.kcnew.ui.person.PersonFragment
import com.norverex.kcnew.ui.singer_song.v.SingerSongFragment
import com.norverex.kcnew.utils.KTVControlUtils
import com.norverex.kcnew.utils.SongListSplitter
import com.norverex.kcnew.utils.PercentUtils
import com.norverex.kcnew.widget.InputView
import com.norverex.kcnew.widget.LoadMoreView
import com.norverex.kcnew.widget.MyPageSnapHelper
import com.norverex.kcnew.widget.PageView
import com.norverex.kcnew.widget.RecyclerViewPageChangeListenerHelper
import com.norverex.kcnew.widget.XRecyclerView
import com.norverex.kcnew.widget.dialog.BuyDialog
import com.norverex.kcnew.widget.dialog.PhoneDialog
import event2.EventMessage
import kotlinx.android.synthetic.main.fragment_search.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import player.model.SongEntry
import presenter.search.SearchBasePresenter


/**
 * Fragment state is kept in public fields shared by the query callbacks, the scroll listener and
 * the PageView listener.
 */
class SearchFragment : BaseFragment() {




    /**
     * 是否歌曲列表是加载中信息
     */
    var songLoading = false

    /**
     * 监听页面滑动时的页码是否待选中状态
     */
    var songPending = false
    /**
     * Set by the first onLoadUp after a reload so later calls decrement currentPage instead of
     * re-reading mPage.page; cleared by loadSongPage.
     */
    var singerPending = false


    /**
     * Cleared before the replacing song query in loadSongPage and set true once its callback has
     * refilled songPages.
     */
    var pageSetFlag = false


    /**
     * Anonymous SearchBasePresenter instance handed to the base class through createPresenter.
     */
    var presenter = object : SearchBasePresenter() {}


    /**
     * 歌曲列表的控制器
     */
    var songListAdapter: SongListAdapter? = null

    /**
     * 歌曲列表信息
     */
    var songPages: MutableList<List<SongInfo>>? = ArrayList(0)

    /**
     * 歌曲列表列数
     */
    var songColumns = 6

    /**
     * 歌手列表的控制器
     */
    var singerListAdapter: SearchSingerListAdapter? = null

    /**
     * 歌手列表的数据
     */
    var singerList: MutableList<SingerInfo>? = ArrayList(0)

    /**
     * 歌手列表的大小
     */
    var singerPageSize = 10

    /**
     * 歌手列表的页码
     */
    var singerPage = 1

    /**
     * 歌手信息的总页数
     */
    var singerRows = 1

    /**
     * 用于缓冲预记录页面
     */
    var currentPage = 1


    /**
     * 搜索的输入方式
     */
    var songTypeFirst = 2
    /**
     * Passed together with songTypeFirst to every song query in this class, and alone to
     * queryLanguageSurplus.
     */
    var songTypeSecond = 3

    /**
     * 歌曲列表的对齐工具
     */
    var pageSnapHelper = MyPageSnapHelper()


    /**
     * 请求下一页歌曲数据
     */
    private fun appendSongPage(page: Int) {
        // Allows only one append request at a time. The flag is cleared when the callback
        // arrives.
        if (!songLoading) {
            // Raised before the request and lowered in the callback, so overlapping scroll events
            // cannot start a second append.
            songLoading = true
            // Asks for songColumns * 10 songs starting at the given page number; the result is
            // split into several adapter items.
            ClassInfoRepository.querySongsByPage(true,
                    false,
                    mInputView.inputMode,
                    mInputView.inputText,
                    page,
                    songColumns * 10,
                    -1,
                    mInputView.wordCount,
                    songTypeFirst,
                    songTypeSecond
                    ,"","",
                    object : SongDataInfoCallBack {
                        override fun onCallBack(songDataInfo: SongDataInfo?) {
                            // Cleared before any early return, so an empty response still allows
                            // the next append.
                            songLoading = false
                            if (activity !== null) {
                                // Only an exactly empty list stops here; a null list or null data
                                // goes on to the splitter.
                                if (songDataInfo?.songInfoList?.size == 0) return
                                // Each list returned by SongListSplitter.partitionSongs for
                                // songColumns becomes one adapter item.
                                val partList = SongListSplitter.partitionSongs(songColumns, songDataInfo?.songInfoList)
                                for (i in 0..partList.size-1){
                                    songPages?.add(partList[i])
                                }
                                // The inserted range starts at the old size, e.g. 10 existing
                                // items plus 3 new ones gives notifyItemRangeInserted(10, 3), so
                                // existing pages keep their positions.
                                songListAdapter?.notifyItemRangeInserted(songPages!!.size - partList.size, partList.size)
                                songLoading = false
                            }
                        }

                    })
        }
    }

    /**
     * 加载歌手信息
     */
    private fun loadSingerList() {
        // Appends the singers of singerPage to singerList; the load-more listener increments
        // singerPage before calling this.
        ClassInfoRepository.querySingers(false,
                mInputView.inputMode,
                mInputView.inputText,
                singerPage,
                singerPageSize,
                -1,
                mInputView.wordCount,
                object : SingerDataInfoCallBack {
                    override fun onCallBack(dataInfo: SingerDataInfo?) {
                        if (activity !== null) {

                            // Records the size before adding, e.g. 10 existing plus 10 new singers
                            // notifies the range (10, 10).
                            val start = singerList?.size ?: 0
                            dataInfo!!.singerInfoList.forEach {
                                singerList?.add(it)
                            }

                            singerListAdapter?.notifyItemRangeInserted(start, (singerList?.size ?: 0) - start)
                            // Tells the adapter this load-more round is done so it can request the
                            // next one.
                            singerListAdapter?.loadMoreComplete()
                        }
                    }

                })


    }

    /**
     * 播放歌曲变化时更新当前播放歌曲
     */
    @Subscribe
    fun onPlaySongEvent(event: SongEntry) {
        // Called for each SongEntry posted on EventBus so the header follows the playing song.
        updatePlaySongText(event.song)
    }

    /**
     * 加载指定页的歌手信息
     */
    private fun loadSingerPage(page: Int, isSetPage: Boolean = true, change: Int = 0) {

        // Stored so later load-more calls continue from this page.
        singerPage = page
        ClassInfoRepository.querySingers(
                false,
                mInputView.inputMode,
                mInputView.inputText,
                page,
                singerPageSize,
                -1,
                mInputView.wordCount,object : SingerDataInfoCallBack {
            override fun onCallBack(dataInfo: SingerDataInfo?) {
                if (activity !== null) {
                    // Replaces the whole list; a null response or null singer list leaves it
                    // empty.
                    singerList?.apply {
                        clear()
                        dataInfo?.let {
                            val singerInfoList = it.singerInfoList
                            if (singerInfoList != null) addAll(singerInfoList)
                        }
                    }
                    // A full rebind is used because the old and new sizes can differ.
                    singerListAdapter?.notifyDataSetChanged()
                }
            }
        })

    }


    /**
     * Reloads the song list at the given page; with isSetPage it also queries the total and resets
     * mPage, as done for a new search but not for PageView page changes.
     */
    private fun loadSongPage(page: Int, isSetPage: Boolean = true, change: Int = 0) {

        // Clears both pending flags so the next onLoadUp starts again from mPage's page.
        songPending = false
        singerPending = false

        // Raised for the replacing query and lowered in its callback, only when the activity is
        // still present.
        mPage.lockMode++
        //如果要更新页码，应以本次请求结果为准
        if (isSetPage)
            // This count query only sets the pager; the content comes from the second query below.
            ClassInfoRepository.querySongsByPage(true,
                    true,
                    mInputView.inputMode,
                    mInputView.inputText,
                    page,
                    songColumns * 10,
                    -1,
                    mInputView.wordCount,
                    songTypeFirst,
                    songTypeSecond
                    ,"","",
                    object : SongDataInfoCallBack {
                        override fun onCallBack(songDataInfo: SongDataInfo?) {

                            // With no typed text and zero word count, a stored extra count (key
                            // "key_add_song_number", default 80000) is added to the result count;
                            // otherwise nothing is added.
                            val mAdditionalSongRcount = if (mInputView.wordCount == 0 &&
                                    TextUtils.isEmpty(mInputView.inputText)) {
                                val addsong = SpUtils.getInstance().getInt("key_add_song_number", 80000)
                                addsong

                            } else {
                                0
                            }
                            LogUtils.log("歌曲数量" , ",mWordCount:${mInputView.wordCount},inputText:${mInputView.inputText},additionalsong:$mAdditionalSongRcount")

                            // mPage is reset to page 1; the total comes from percentCeil of the
                            // count (1 when missing) plus the extra, with songColumns, e.g. count
                            // 600 and no stored value gives percentCeil(80600, 6).
                            mPage?.setPageAndTotal(1, PercentUtils.percentCeil((songDataInfo?.count ?: 1) + mAdditionalSongRcount, songColumns))
                        }
                    })


        pageSetFlag = false
        // Fetches the song content for the page; its callback also refreshes the InputView's
        // helper data.
        ClassInfoRepository.querySongsByPage(true,
                false,
                mInputView.inputMode,
                mInputView.inputText,
                page,
                songColumns * 10,
                -1,
                mInputView.wordCount,
                songTypeFirst,
                songTypeSecond
                ,"","",
                object : SongDataInfoCallBack {
                    override fun onCallBack(songDataInfo: SongDataInfo?) {

                        //输入法搜索
                        if (mInputView.inputMode === 1) {
                            // Input mode 1 asks for the remaining letters that can follow the
                            // current input and hands them to the InputView.
                            ClassInfoRepository.queryLanguageSurplus(true,
                                    mInputView.inputText,
                                    -1, mInputView.wordCount, songTypeSecond,"",
                                    object : SurplusInfoCallBack {
                                        override fun onCallBack(dataInfo: SurplusInfo?) {
                                            mInputView?.let {
                                                LogUtils.log("tag", "输入法剩余内容： ${dataInfo?.surplus}")
                                                mInputView?.setAlphabet(dataInfo?.surplus)
                                            }
                                        }
                                    })
                        }
                        //联想
                        if (mInputView.inputMode === 2 )
                            if (mInputView.inputText.length > 0 )
                                // Input mode 2 with non-empty text asks for associated words from
                                // the song name column and refreshes the handwriting suggestions.
                                ClassInfoRepository.queryAssociatedWords(
                                        "song",
                                        "Songname",
                                        " AND 1=1 ",
                                        mInputView.inputText,
                                        mInputView.wordCount,
                                        object : SurplusInfoCallBack {
                                            override fun onCallBack(dataInfo: SurplusInfo?) {
                                                mInputView?.let {
                                                    LogUtils.log("songName", "测试时间9")
                                                    mInputView.refreshHandwriteAdapter(dataInfo?.surplus)
                                                    LogUtils.log("tag", "联想字内容2： ${dataInfo?.surplus}")
                                                }
                                            }
                                        })
                        // The InputView updates above run even without an activity; only the list
                        // refresh is guarded.
                        if (activity !== null) {
                            mPage.lockMode--
                            songPages?.clear()
                            // The new result is split with songColumns and replaces all previous
                            // items, then the adapter rebinds fully.
                            val partList = SongListSplitter.partitionSongs(songColumns, songDataInfo?.songInfoList)
                            for(i in 0..partList.size-1){
                                songPages?.add(partList[i])
                            }
                            songListAdapter?.notifyDataSetChanged()
                            pageSetFlag = true
                        }
                    }
                })
    }

    /**
     * 歌手列表
     */
    private fun initSingerList() {

        //海外主题
        val controlUtils = KTVControlUtils.getInstance()
        // The login info chain is read directly; each step is dereferenced without a null check.
        val info = controlUtils.logInfo
        val data = info.data
        val parameters = data.parameters
        val areaid = parameters.areaid

        //海外主题判断
        if (areaid!= null && areaid!= "" && areaid!= "0"){
            // A non-null, non-empty area id other than "0" selects the abroad singer item layout;
            // otherwise the default layout.
            singerListAdapter = SearchSingerListAdapter(R.layout.item_search_singer_abroad, singerList)
        }else{
            singerListAdapter = SearchSingerListAdapter(R.layout.item_search_singer, singerList)
        }
        // Singers scroll horizontally, matching the fixed left and right scroll buttons.
        mSingerList.layoutManager = LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.HORIZONTAL }
        singerListAdapter?.setEmptyView(LayoutInflater.from(activity).inflate(R.layout.view_singer_no, null))
        mSingerList.adapter = singerListAdapter
        // Load-more increments the page first, so loadSingerList fetches the next page and appends
        // it.
        singerListAdapter?.setOnLoadMoreListener  {
                singerPage++
                loadSingerList()
        }

        singerListAdapter?.setLoadMoreView(LoadMoreView())
        // Opens the singer's songs by posting code 1002, the code this class uses for every screen
        // it opens; a missing singer falls back to id 0 and name "0".
        singerListAdapter?.setOnItemClickListener { _, _, position ->
            //打开歌手歌曲列表
            EventBus.getDefault().post(EventMessage(1002,
                    SingerSongFragment.newInstance(singerList?.get(position)?.id ?: 0,
                            singerList?.get(position)?.singername ?: "0"
                    )))
        }

    }

    /**
     * 歌曲列表
     */
    private fun initSongList() {
        // The adapter is built on songPages, which this class mutates before each notify call.
        songListAdapter = SongListAdapter(R.layout.item_list_container, songPages, false, false)


        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mSongList.layoutManager = layoutManager
        mSongList.adapter = songListAdapter
        if (mSongList.onFlingListener == null)//加入判断，否则重复使用PagerSnapHelper报异常
            // attachToRecyclerView installs the fling listener, so a non-null listener means a
            // snap helper is already attached.
            pageSnapHelper.attachToRecyclerView(mSongList)
        // Edge gestures on the list are forwarded as PageView clicks, which then scroll the list
        // back through onNext/onLast.
        mSongList.setOnLoadListener(object : XRecyclerView.OnLoadListener {
            override fun onLast() {
                mPage.performLastClick()
            }

            override fun onNext() {
                mPage.performNextClick()
            }
        })
        mSongList.addOnScrollListener(RecyclerViewPageChangeListenerHelper(pageSnapHelper,
                object : RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
                    override fun onLoadMore() {
                        val mVisibleItemCount: Int
                        val mVisibleItemPosition: Int
                        // The next page number is the item count plus one, e.g. 10 loaded items
                        // gives page 11, requested only while it does not exceed mPage.total.
                        val songLayoutManager = mSongList.layoutManager as LinearLayoutManager
                        mVisibleItemCount = songLayoutManager.itemCount
                        mVisibleItemPosition = mVisibleItemCount + 1
                        if (mVisibleItemPosition <= mPage.total) appendSongPage(mVisibleItemPosition)

                    }

                    // Snapping to the previous or next item moves the PageView page in step.
                    override fun onLeft() {
                        mPage.previousPage()
                    }

                    override fun onRight() {
                        mPage.nextPage()
                    }

                    // Loads earlier pages when scrolling past the start: the first call after a
                    // reload uses mPage.page - 1 and each further call goes one lower, stopping
                    // once it reaches 0, e.g. page 5 gives 4, then 3.
                    override fun onLoadUp() {
                        val snapView = pageSnapHelper.findSnapView(layoutManager)
                        var position = 0
                        if (snapView != null)
                            position = layoutManager.getPosition(snapView)
                        if (!singerPending) {
                            currentPage = mPage.page - 1
                            singerPending = true
                        } else {
                            currentPage--
                        }

                        if (currentPage > 0)
                            prependSongPage(currentPage)

                    }
                }))
    }

    /**
     * Requests exactly songColumns songs for one page and inserts them as a single item at index
     * 0.
     */
    private fun prependSongPage(page: Int) {
        // Lowered in the callback only when the activity is still present, like in loadSongPage.
        mPage.lockMode++
        ClassInfoRepository.querySongsByPage(true,
                false,
                mInputView.inputMode,
                mInputView.inputText,
                page,
                songColumns,
                -1,
                mInputView.wordCount,
                songTypeFirst,
                songTypeSecond
                ,"","",
                object : SongDataInfoCallBack {
                    override fun onCallBack(songDataInfo: SongDataInfo?) {
                        if (activity !== null) {
                            mPage.lockMode--
                            if (songDataInfo?.songInfoList?.size == 0) return

                            if (songDataInfo != null) {
                                // A null song list leaves songPages unchanged, but the adapter is
                                // still rebound.
                                songDataInfo.songInfoList?.let { songPages?.add(0, it) }
                            }

                            songListAdapter?.notifyDataSetChanged()

                            // After inserting at 0 the item that was first is now at 1, so
                            // scrolling there keeps it on screen.
                            if (songPages!!.size > 1) mSongList?.scrollToPosition(1)

                        }
                    }
                })
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
    }



    override fun loadLazyData() {
    }

    /**
     * The adapters must exist before the first loads, so each init runs before its load.
     */
    override fun doBusiness() {
        initSongList()
        loadSongPage(1)
        initSingerList()
        loadSingerPage(1)
        // Shows the activity's current song once; later changes arrive through onPlaySongEvent.
        updatePlaySongText((activity as HomeActivity).getCurrentSong())
    }

    /**
     * Code 1006 rebinds the song items without querying again.
     */
    override fun onEvent(event: EventMessage<*>) {
        when (event.code) {
            //刷新歌曲列表显示
            1006 -> {
                songListAdapter?.notifyDataSetChanged()
            }
            else -> {

            }
        }
    }


    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            mBack.id -> {
                (activity as HomeActivity?)!!.updateVideoScale();
                activity!!.onBackPressed()
            }
            mLeft.id -> {
                //歌手列表左移
                mSingerList?.scrollBy(-118, 0)

            }
            mRight.id -> {
                //歌手列表右移
                mSingerList?.scrollBy(118, 0)
            }
            mPay.id -> {
                //套餐弹窗
                val controlUtils = KTVControlUtils.getInstance()
                val info  = controlUtils.logInfo
                val data = info.data
                val parameters = data.parameters
                val boxstate = parameters.boxstate

                LogUtils.log("套餐", "boxstate: $boxstate")

                // A boxstate of "0" opens the personal screen instead of the package dialog.
                if (boxstate.equals("0")){
                    //打开个人界面
                    EventBus.getDefault().post(EventMessage(1002, PersonFragment()))
                }else{
                    var dialog: IBaseFragmentDialog = BuyDialog()
                    dialog.show(activity!!.supportFragmentManager, "BuyDialog")
                }
            }
            mSearch.id -> {

            }
            mSelectSongLayout.id -> {
                // Opens the already-added song list through the same code 1002.
                EventBus.getDefault().post(EventMessage(1002, AlreadyAddFragment()))


            }
            mPhone.id -> {
                val controlUtils = KTVControlUtils.getInstance()
                val info  = controlUtils.logInfo
                val data = info.data
                val parameters = data.parameters
                // Same boxstate check as the pay button, but the non-zero case shows the phone
                // dialog.
                if (parameters.boxstate.equals("0")){
                    //打开个人界面
                    EventBus.getDefault().post(EventMessage(1002, PersonFragment()))
                }else{
                    var dialog: IBaseFragmentDialog = PhoneDialog()
                    dialog.show(activity!!.supportFragmentManager, "PhoneDialog")
                }
            }

            mPerson.id -> {
                //打开个人界面
                EventBus.getDefault().post(EventMessage(1002, PersonFragment()))
            }

            mHome.id -> {
                //跳转首页
                LogUtils.log("回到首页1")
                // Code 1019 asks for a return to the home screen.
                EventBus.getDefault().post(EventMessage<Any>(1019))
            }

            R.id.leftTitle -> {
                LogUtils.log("播放", "打开幻影")
                // Code 2048 is posted when the left title is clicked.
                EventBus.getDefault().post(EventMessage<Any>(2048))
            }
        }
    }


    /**
     * 更新当前播放歌曲
     */
    private fun updatePlaySongText(song: SongInfo?) {
        LogUtils.log( "已点列表","UpdatePlaySongTextEvent: ${song?.songname}")
        if (song == null) {
            // A null song shows the no-song text; otherwise the now-playing prefix is followed by
            // the song name.
            playSongText.text = resources.getString(R.string.no_song)
        } else {
            playSongText.text = resources.getString(R.string.now_song_text) + song?.songname
        }

    }

    override fun setListener() {
        mBack.setOnClickListener(this)
        mLeft.setOnClickListener(this)
        mRight.setOnClickListener(this)
        mPay.setOnClickListener(this)
        mSearch.setOnClickListener(this)
        mSelectSongLayout.setOnClickListener(this)
        mPhone.setOnClickListener(this)
        mPerson.setOnClickListener(this)
        mHome.setOnClickListener(this)
        leftTitle.setOnClickListener(this)
        // Each input change reloads both lists from page 1, with the song total reset.
        mInputView.setOnItemClickListener(object : InputView.OnItemClickListener {
            override fun onClick() {
                loadSongPage(1)
                loadSingerPage(1)
            }
        })
        mPage.setOnPageChangeListener(object : PageView.OnPageChangeListener {
            override fun onPage(page: Int, change: Int) {
                // Page changes from the PageView reload that page without resetting the total.
                loadSongPage(page, false, change)
            }

            // Returns true only after scrolling to the next item, e.g. snapped at 3 with 5 items
            // goes to 4; false with no snapped view or at the last item.
            override fun onNext(): Boolean {
                if (pageSnapHelper.findSnapView(mSongList.layoutManager) != null) {
                    val snapView = pageSnapHelper.findSnapView(mSongList.layoutManager)
                    val position = mSongList.layoutManager!!.getPosition(snapView!!) + 1
                    if (position >= songPages!!.size) {
                        return false
                    } else {
                        mSongList.smoothScrollToPosition(position)
                        return true
                    }
                }
                return false
            }

            // Returns true only after scrolling to the previous item; false with no snapped view
            // or when already at item 0.
            override fun onLast(): Boolean {
                if (pageSnapHelper.findSnapView(mSongList.layoutManager) != null) {
                    val snapView = pageSnapHelper.findSnapView(mSongList.layoutManager)
                    val position = mSongList.layoutManager!!.getPosition(snapView!!) - 1
                    if (position < 0) {
                        return false
                    } else {
                        mSongList.smoothScrollToPosition(position)
                        return true
                    }
                }
                return false
            }
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_search
    }

    override fun createPresenter(): Presenter<*> {
        return presenter
    }

    override fun initData(bundle : Bundle?) {
    }

}
