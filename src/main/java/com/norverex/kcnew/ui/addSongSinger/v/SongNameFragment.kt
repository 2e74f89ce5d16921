/*
 * Shows a paged, horizontally scrolling list of songs, filtered by the input panel (mInputView),
 * the all/local toggle and optional recommend, orderStr and useTable arguments. loadData replaces
 * the list and can reset the pager (mPage); loadMoreData appends groups at the end, and
 * refreshData inserts data at the front when the user scrolls back. Each query result is split
 * into groups of 8 songs, and each group is one RecyclerView item. mPage.lockMode is raised before
 * a replacing or prepending query and lowered in its callback. Clicks on the header buttons either
 * post EventBus messages or open dialogs.
 */
package com.norverex.kcnew.ui.addSongSinger.v

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.administrator.utilcode.LogUtils
import com.example.administrator.utilcode.SpUtils
import com.norverex.kcnew.R
import com.norverex.kcnew.adapter.SongListAdapter
import com.norverex.kcnew.base.BaseFragment
import com.norverex.kcnew.base.IBaseFragmentDialog
import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.database.ClassInfoRepository
import com.norverex.kcnew.entity.SongDataInfo
import com.norverex.kcnew.entity.SongInfo
import com.norverex.kcnew.entity.SurplusInfo
import com.norverex.kcnew.ui.activitys.HomeActivity
import com.norverex.kcnew.ui.already_add.AlreadyAddFragment
import com.norverex.kcnew.ui.person.PersonFragment
import com.norverex.kcnew.ui.search.v.SearchFragment
import com.norverex.kcnew.utils.KTVControlUtils
import com.norverex.kcnew.utils.SongListSplitter
import com.norverex.kcnew.utils.PercentUtils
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
import presenter.SongNamePresenter

@Suppress("DEPRECATION")
class SongNameFragment : BaseFragment(), ISongNameView {
    /**
     * Created in initSongList over songLists itself, so adding to or clearing songLists changes
     * what the adapter shows once it is notified.
     */
    var adapter: SongListAdapter? = null

    var requesting = false
    var moreLoading = false
    var listLoading = false
    var pageLoading = false
    var presenter = SongNamePresenter()
    /**
     * Each element is one list item holding up to 8 songs, the group size passed to
     * SongListSplitter.partitionSongs at every fill site.
     */
    var songLists: MutableList<List<SongInfo>>? = ArrayList(0)
    /**
     * Number of songs requested per repository query; 8 * 10 gives 80, which is ten groups of 8 if
     * the query fills the page.
     */
    var pageSize: Int = 8 * 10
    var recommend: String? = ""
    var recommendName: String? = ""
    var orderStr = ""

    var listIndex = 1
    var pageIndex = 1
    /**
     * Passed unchanged as the layout argument of every querySongsByFilter call in this class.
     */
    val layoutMode: Int = 2

    var selectType = 3 //3：所有 4：本地
    var snapEnabled = true

    /**
     * A single instance is reused: it is attached to mSongList once and also handed to the scroll
     * listener helper, so both use the same snapped-view logic.
     */
    var snapHelper = MyPageSnapHelper()

    /**
     * Empty means no table was given; queryAssociatedWords then falls back to "song".
     */
    var useTable: String = ""
    override fun finishself() {

    }

    override fun toast(msg: String?) {

    }

    /**
     * Appends the next query page to the end of songLists without touching the pager; onLoadMore
     * calls it with the page computed from the current item count.
     */
    private fun loadMoreData(page: Int,lang: Int) {
        LogUtils.d("moreData", "测试翻页", "mSelect: " + mInputView.inputMode + ",inputText: " + mInputView.inputText + ",mWordCount: " + mInputView.wordCount)
        // moreLoading lets only one load-more query run at a time. It is cleared in the callback
        // as soon as the query returns.
        if (!moreLoading) {
            moreLoading = true

            ClassInfoRepository.querySongsByFilter(
                true,
                false,
                mInputView.inputMode,
                mInputView.inputText,
                page,
                pageSize,
                lang,
                mInputView.wordCount,
                layoutMode,
                selectType,
                recommend,
                orderStr,
                useTable
            ) { songDataInfo: SongDataInfo? ->
                LogUtils.d("moreData", "测试翻页page:$page,lang:$lang")
                moreLoading = false

                // The fragment may have been detached while the query ran; the UI is not touched
                // then.
                if (activity == null) return@querySongsByFilter
                if (songDataInfo != null ) {
                    // An empty result ends the load with nothing added; a null list still goes on
                    // to partitionSongs.
                    if (songDataInfo.songInfoList?.size == 0) return@querySongsByFilter
                }
                // Splits the returned songs into groups of 8 so each group can become one page
                // item.
                val newData: List<List<SongInfo>> = SongListSplitter.partitionSongs(8, songDataInfo?.songInfoList)
                var i = 0
                val songis = newData.size - 1

                while (i <= songis) {
                    songLists?.add(newData[i])
                    i++
                }
                // Range start is the old size: with 10 items before and 3 new groups, size is now
                // 13, so 13 - 3 = 10 and positions 10 to 12 are reported as inserted.
                adapter?.notifyItemRangeInserted(songLists!!.size - newData.size, newData.size)
                moreLoading = false
            }
        }
    }

    /**
     * A null song shows the no_song text; otherwise the song name is appended to the now_song_text
     * prefix.
     */
    private fun updatePlaySongText(info: SongInfo?) {
        LogUtils.d("已点列表", "UpdatePlaySongTextEvent: " + info?.songname.toString())
        if (info == null) {
            playSongText.text = resources.getString(R.string.no_song)
        } else {
            playSongText.text = resources.getString(R.string.now_song_text) + info.songname
        }
    }

    /**
     * @param isSetPage 是否设置过页码
     * @param direction 方向
     */
    private fun loadData(
        page: Int,
        lang: Int,
        isSetPage: Boolean = true,
        direction: Int = 0,
        isReturnFirst: Boolean = true
    ) {
        // Replaces the list for the given page. When isSetPage is true, a count query also sets
        // mPage's page and total. A second query fills songLists and updates the input panel's
        // remaining letters or associated words. isReturnFirst decides whether the pager resets to
        // page 1 and the list scrolls to the start.
        LogUtils.d("songName", "测试时间6 mSelect: " + mInputView.inputMode + ",inputText: " + mInputView.inputText + ",mWordCount: " + mInputView.wordCount)
        // Clearing pageLoading makes the next onLoadUp start again from mPage.page - 1 instead of
        // going on from an older pageIndex.
        listLoading = false
        pageLoading = false
        // This counter is only lowered in the list query's callback below; the count query does
        // not change it.
        mPage.lockMode++ // 每次执行+1 锁定

        if (isSetPage) {
            // The second argument true selects the count query; only songDataInfo.count is read
            // from its result.
            ClassInfoRepository.querySongsByFilter(
                true,
                true,
                mInputView.inputMode,
                mInputView.inputText,
                page,
                pageSize,
                lang,
                mInputView.wordCount,
                layoutMode, selectType, recommend, orderStr,
                useTable
            ) { songDataInfo: SongDataInfo? -> //查询数量
                LogUtils.d("songName", "测试时间7")
                if (mPage != null) {
                    var additionalsong = 0
                    // The stored extra count is added only on the plain "all songs" view: no
                    // recommend name or filter, no typed text or word count, and selectType 3.
                    // 80000 is the fallback argument passed to getInt for this key.
                    if (TextUtils.isEmpty(recommendName) && TextUtils.isEmpty(recommend) && (mInputView.wordCount == 0 && TextUtils.isEmpty(mInputView.inputText)) && selectType == 3) { //指定页面不增加
                        additionalsong = SpUtils.getInstance().getInt("key_add_song_number", 80000)
                    }
                    LogUtils.d("歌曲数量", "recommend: $recommend,mWordCount:${mInputView.wordCount},inputText:${mInputView.inputText},additionalsong:$additionalsong")


                    // With isReturnFirst the pager goes back to page 1; otherwise it keeps
                    // mPage.page and only the total changes. A null result or count counts as 1
                    // song.
                    if (isReturnFirst) {
                        mPage?.setPageAndTotal(
                            1,
                            PercentUtils.percentCeil((songDataInfo?.count?:1) + additionalsong, 8)
                        )
                    } else {
                        mPage?.setPageAndTotal(
                            mPage.page,
                            PercentUtils.percentCeil((songDataInfo?.count?:1) + additionalsong, 8)
                        )
                    }
                    mPage?.scrollable = true
                }
            }
        }
        requesting = false

        ClassInfoRepository.querySongsByFilter(
            true,
            false,
            mInputView.inputMode,
            mInputView.inputText,
            page,
            pageSize,
            lang,
            mInputView.wordCount,
            layoutMode, selectType, recommend, orderStr,
            useTable
        ) { songDataInfo: SongDataInfo? ->
            LogUtils.d("songName", "测试时间8")
            snapEnabled = false
            mInputView?.let { inputView ->
                if (inputView.inputMode == 1 && (inputView.inputText.length > 0 || lang > 0 && inputView.inputText.length == 0 || selectType == 4)) {
                    ClassInfoRepository.queryLanguageSurplus(
                        true,
                        inputView.inputText,
                        lang,
                        inputView.wordCount,
                        selectType,
                        recommend
                    ) { dataInfo: SurplusInfo? -> //输入法剩余内容更新
                        if (mInputView != null) {
                            LogUtils.d("songName", "测试时间9")
                            mInputView.setAlphabet(dataInfo?.surplus)
                            LogUtils.d("tag", "输入法剩余内容： " + dataInfo?.surplus)
                        }
                    }
                } else {
                    LogUtils.d("tag", "开始时数据量太多，影响性能")
                    // In all other cases the full A to Z alphabet is set, and the returned
                    // SurplusInfo is ignored.
                    ClassInfoRepository.loadSurplusAlphabet { dataInfo: SurplusInfo? -> //输入法剩余内容更新
                        if (mInputView != null) {
                            LogUtils.d("songName", "测试时间9")
                            mInputView.setAlphabet("ABCDEFGHIJKLMNOPQRSTUVWXYZ")
                        }
                    }
                }
                if (inputView.inputMode == 2) { //联想汉字更新
                    if (inputView.inputText.length > 0) {
                        // For mode 2 with typed text, associated characters are looked up in the
                        // Songname column of useTable, or "song" when it is empty, with recommend
                        // added as an extra AND condition when given.
                        val table = if (!TextUtils.isEmpty(useTable)) useTable else "song"
                        val condition = if (!TextUtils.isEmpty(recommend)) " AND $recommend" else " AND 1=1 "
                        ClassInfoRepository.queryAssociatedWords(
                            table,
                            "Songname", condition, inputView.inputText, inputView.wordCount
                        ) { dataInfo: SurplusInfo? ->
                            if (mInputView != null) {
                                LogUtils.d("songName", "测试时间9")
                                mInputView.refreshHandwriteAdapter(dataInfo?.surplus)
                                LogUtils.d("tag", "联想字内容2： " + dataInfo?.surplus)
                            }
                        }
                    }
                }
            }
            LogUtils.d("test", "end1")
            // The input panel updates above run even after detach; only the list update is skipped
            // here, and lockMode then stays raised.
            if (activity == null) return@querySongsByFilter

            // Releases the lock taken at the start of loadData, now that the new data is about to
            // be applied.
            mPage.lockMode-- //解锁

            songLists?.clear() //清除原有数据
            // Same grouping by 8 as in loadMoreData, but after clearing, so the list holds only
            // this result.
            val newData: List<List<SongInfo>> = SongListSplitter.partitionSongs(8, songDataInfo?.songInfoList)
            var i = 0
            val songis = newData.size - 1

            while (i <= songis) {
                songLists?.add(newData[i])
                i++
            }

            LogUtils.d("isReturnFist", "isReturnFist: $isReturnFirst")
            adapter?.notifyDataSetChanged()
            // Paging through onPage passes the default isReturnFirst true, so each page change
            // starts the list at its first item.
            if (isReturnFirst) mSongList?.scrollToPosition(0)
            requesting = true
        }
    }

    override fun getLayoutResId(): Int {
        LogUtils.d("songName", "测试时间-1")
        return R.layout.fragment_classify_song
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
    }

    override fun lazyLoad() {
    }

    private fun initSongList() {
        // Builds the horizontal paged list and wires its scroll, snap and arrow callbacks to
        // mPage. Each adapter item uses item_list_container, and view_singer_no is shown when
        // songLists is empty.
        adapter = SongListAdapter(
            R.layout.item_list_container,
            songLists, false, false
        )

        val manager = LinearLayoutManager(activity)
        manager.orientation = RecyclerView.HORIZONTAL //设置为横向滑动
        adapter?.setEmptyView(
            LayoutInflater.from(activity).inflate(R.layout.view_singer_no, null)
        )
        mSongList.layoutManager = manager
        mSongList.adapter = adapter
        // SnapHelper.attachToRecyclerView throws IllegalStateException if the RecyclerView already
        // has a different OnFlingListener, so the helper is attached only when none is set.
        if (mSongList.getOnFlingListener() == null) {
            LogUtils.d("RecyclerView", "attachToRecyclerView")
            snapHelper.attachToRecyclerView(mSongList)
        }

        mSongList.addOnScrollListener(
            RecyclerViewPageChangeListenerHelper(
                activity,
                snapHelper,
                object : RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
                    override fun onLoadMore() {
                        val totalItemCount = (mSongList.layoutManager as LinearLayoutManager).itemCount
                        //还有未加载的页时加载下一页
                        if ((totalItemCount + 1) <= mPage.total) {
                            // The item count plus one is used as the next page number, and only
                            // while it does not pass mPage.total. For example, 10 items with a
                            // total of 25 loads page 11.
                            loadMoreData(totalItemCount + 1,-1)
                        }
                        LogUtils.d(
                            "onLoadMore",
                            "totalItemCount",
                            totalItemCount
                        )
                        LogUtils.d(
                            "onLoadMore",
                            "total",
                            mPage.total
                        )

                    }

                    override fun onLoadUp() {
                        LogUtils.d(
                            "RecyclerViewScroll",
                            "onLoadUp测试触发速度"
                        )
                        snapHelper.findSnapView(manager)?.let {
                            manager.getPosition(
                                it
                            )
                        }
                        //第一次进入滚动时，刷新第一页和第二页
                        if (!pageLoading) {
                            // First scroll up after a loadData starts one page before mPage.page.
                            // Later calls keep stepping down from the last value, so page 5 gives
                            // refreshes for 4, then 3, and so on.
                            pageIndex = mPage.page - 1
                            pageLoading = true
                        } else { //不是第一次进入滚动，只刷新第一页
                            pageIndex -= 1
                        }
                        // Page 0 or below means nothing lies before the first page, so no query is
                        // made.
                        if (pageIndex > 0) refreshData(pageIndex,-1) //从第一页开始刷新，上面没有
                    }

                    override fun onLeft() {
                        LogUtils.d(
                            "RecyclerViewScroll",
                            "onLeft测试触发速度"
                        )
                        mPage.previousPage()
                    }

                    override fun onRight() {
                        LogUtils.d(
                            "RecyclerViewScroll",
                            "onRight测试触发速度"
                        )
                        mPage.nextPage()
                    }
                })
        )
        mSongList.setOnLoadListener(object : XRecyclerView.OnLoadListener {
            override fun onNext() {
                LogUtils.d(
                    "LoadListener",
                    "onNext测试触发速度"
                )
                mPage.performNextClick()
            }

            override fun onLast() {
                LogUtils.d(
                    "LoadListener",
                    "onLast测试触发速度"
                )
                mPage.performLastClick()
            }
        })
    }

    override fun setListener() {
        // Any input panel item click reloads page 1 with the current filters, resetting both the
        // pager and the list position.
        mInputView.setOnItemClickListener(object : InputView.OnItemClickListener {
            override fun onClick() {
                loadData(1, -1)
            }
        })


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
        // onLast and onNext scroll one item from the snapped one and return false when no item is
        // snapped or the target is out of range. onPage reloads without a count query.
        mPage.setOnPageChangeListener(object : PageView.OnPageChangeListener {
            override fun onLast(): Boolean {
                LogUtils.d("mPage", "onLast测试触发速度")
                // findSnapView returns the item currently centred by the snap helper; its adapter
                // position minus one is the item to the left.
                if (snapHelper.findSnapView(mSongList.layoutManager) != null) {
                    var currentIndex = mSongList.layoutManager!!.getPosition(
                        snapHelper.findSnapView(
                            mSongList.layoutManager
                        )!!
                    ) - 1
                    if (currentIndex < 0) {
                        return false
                    }
                    mSongList.smoothScrollToPosition(currentIndex)
                    return true
                }
                return false
            }

            override fun onNext(): Boolean {
                LogUtils.d("mPage", "onNext测试触发速度")
                if (snapHelper.findSnapView(mSongList.layoutManager) != null) {
                    var currentIndex = mSongList.layoutManager!!.getPosition(
                        snapHelper.findSnapView(
                            mSongList.layoutManager
                        )!!
                    ) + 1
                    // songLists.size is the count of loaded items, so the last loaded item cannot
                    // be passed even if mPage.total is larger.
                    if (currentIndex >= songLists!!.size) {
                        return false
                    }
                    mSongList.smoothScrollToPosition(currentIndex)
                    return true
                }
                return false
            }

            override fun onPage(page: Int, direction: Int) {
                LogUtils.d("mPage", "onPage测试触发速度")
                // isSetPage false skips the count query, so mPage keeps its total and only the
                // list is replaced.
                loadData(page, -1, false, direction)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createPresenter(): Presenter<*> {
        return presenter
    }

    /**
     * Offsets for a two-column grid: even adapter positions (first column) get only the top gap,
     * and odd positions also get the left gap, which spaces the columns apart.
     */
    internal class SongListItemDecoration(private val left: Int, private val top: Int) :
        RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            Log.d("recycler", "position: $position,left:$left,top:$top")
            // A position of -1 (view not bound) gives -1 % 2 == -1 in Kotlin, so it takes the odd
            // branch.
            if (position % 2 == 0) {  //第一列
                outRect.set(0, top, 0, 0)
            } else {
                outRect.set(left, top, 0, 0)
            }
        }
    }

    /**
     * Gives every item the same four-sided offsets, whatever its position.
     */
    internal class SongListItemDecoration2(
        private val left: Int, private val top: Int,
        private val right: Int, private val bottom: Int
    ) :
        RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.set(left, top, right, bottom)
        }
    }

    /**
     * Handles app-wide EventMessage codes: 1055 opens MoreDialog for the given song, 1006 only
     * redraws, and 2041 either redraws or reloads depending on the filter. Other codes are
     * ignored.
     */
    override fun onEvent(event: EventMessage<*>) {
        when (event.code) {
            // event.data must be a SongInfo here; any other type makes the cast throw
            // ClassCastException.
            1055 -> {
                LogUtils.d("tag", "more")
                (event.data as SongInfo).let { it1 ->
                    val moreDialog = MoreDialog(context!!)
                    moreDialog.loadMoreSongs(it1)
                    moreDialog.show()

                    var name = it1.songname
                    var key = it1.musicdbpk
                    LogUtils.d("tag", "name $name")
                    LogUtils.d("tag", "name $key")
                }
            }
            1006 -> {
                LogUtils.d("删除本地歌曲", "刷新列表")
                adapter?.notifyDataSetChanged()
            }
            2041 -> {
                LogUtils.d("删除本地歌曲", "刷新列表")
                if (selectType == 3) {
                    adapter?.notifyDataSetChanged()
                } else {
                    // In the local view a deletion changes the result set, so the list is queried
                    // again with a fresh count. The pager keeps its current page (isReturnFirst
                    // false), and the list is not scrolled back to the start.
                    loadData(1, -1, true, isReturnFirst = false)
                }
            }
            else -> {}
        }
    }

    @Subscribe
    fun onPlaySongEvent(event: SongEntry) {
        updatePlaySongText(event.song)
    }

    override fun onWidgetClick(view: View?) {
        // Views are matched by id: the all and local tabs set selectType, recolour the tab labels
        // and reload page 1. The navigation buttons post event 1002 with the fragment to show, or
        // 1019 for home.
        when (view?.id) {
            mAll.id -> {
                LogUtils.d("所有")
                selectType = 3
                tvNet.setTextColor(
                    resources.getColor(
                        R.color.color_00DEFF
                    )
                )
                tvLocal.setTextColor(resources.getColor(R.color.white))
                loadData(1, -1)
            }

            mLocal.id -> {
                selectType = 4
                tvNet.setTextColor(resources.getColor(R.color.white))
                tvLocal.setTextColor(
                    resources.getColor(
                        R.color.color_00DEFF
                    )
                )
                loadData(1, -1)
                LogUtils.d("本地")
            }

            mSelectSongLayout.id -> {
                EventBus.getDefault().post(EventMessage(1002, AlreadyAddFragment()))
            }

            mSearch.id -> {
                EventBus.getDefault().post(EventMessage(1002, SearchFragment()))
            }

            mBack.id -> {
                (activity as HomeActivity?)!!.updateVideoScale()
                activity!!.onBackPressed()
            }

            mHome.id -> {
                LogUtils.d("回到首页1")
                EventBus.getDefault().post(EventMessage<Any>(1019))
            }

            mPay.id -> {
                val mLogInfo = KTVControlUtils.getInstance().logInfo
                val boxstate: String = mLogInfo.getData().parameters.boxstate
                LogUtils.d("套餐", "boxstate: $boxstate")
                // A box state of "0" sends the user to PersonFragment instead of opening the
                // dialog; the phone button below follows the same rule.
                if (boxstate == "0") {
                    EventBus.getDefault().post(EventMessage(1002, PersonFragment()))
                } else {
                    val dialog: IBaseFragmentDialog = BuyDialog()
                    dialog.show(activity!!.supportFragmentManager, "BuyDialog")
                }
            }

            mPerson.id -> {
                EventBus.getDefault().post(EventMessage(1002, PersonFragment()))
            }

            mPhone.id -> {
                val mLogInfo = KTVControlUtils.getInstance().logInfo
                val boxstate: String = mLogInfo.getData().parameters.boxstate
                if (boxstate == "0") {
                    EventBus.getDefault().post(EventMessage(1002, PersonFragment()))
                } else {
                    val dialog: IBaseFragmentDialog = PhoneDialog()
                    dialog.show(activity!!.supportFragmentManager, "PhoneDialog")
                }
            }

            2131231015 -> {
                LogUtils.d("播放", "打开幻影")
                EventBus.getDefault().post(EventMessage<Any>(2048))
            }
        }
    }

    /**
     * Reads the four keys written by newInstance; recommend and recommendName may stay null, while
     * useTable and orderStr fall back to empty. doBusiness's loadData reads these fields, so they
     * must be filled first.
     */
    override fun initData(bundle: Bundle?) {
        LogUtils.d("songName", "测试时间0")
        recommend = bundle?.getString("recommend")
        recommendName = bundle?.getString("recommend_name")
        useTable = bundle?.getString("useTable") ?: ""
        orderStr = bundle?.getString("orderStr") ?: ""

    }

    override fun doBusiness() {
        LogUtils.d("songName", "测试时间1")
        // The recommend name becomes the title when present; otherwise a fixed title is shown.
        if (!TextUtils.isEmpty(recommendName)) {
            title.text = recommendName
        } else {
            title.text = "歌曲"
        }

        initSongList()
        selectType = 3
        tvNet.setTextColor(resources.getColor(R.color.color_00DEFF))
        tvLocal.setTextColor(resources.getColor(R.color.white))
        loadData(1, -1)
        // Casts the host to HomeActivity without a null-safe cast, so a detached fragment or
        // another host type throws here.
        updatePlaySongText((activity as HomeActivity).currentSong)
    }

    /**
     * Queries a page that lies before the loaded ones and inserts it at index 0, then moves the
     * view to index 1 so the visible item stays in place after the insert.
     */
    private fun refreshData(page: Int,lang: Int) {
        LogUtils.d("upData", "测试翻页")
        mPage.lockMode++ //加锁

        ClassInfoRepository.querySongsByFilter(
            true,
            false,
            mInputView.inputMode,
            mInputView.inputText,
            page,
            pageSize,
            lang,
            mInputView.wordCount,
            layoutMode, selectType, recommend, orderStr,
            useTable
        ) { songDataInfo: SongDataInfo? ->
            LogUtils.d("upData", "测试翻页2")
            if (activity == null) return@querySongsByFilter
            // The lock is released before the empty check, so an empty result still unlocks the
            // pager.
            mPage.lockMode-- //解锁
            if (songDataInfo != null && songDataInfo.songInfoList?.size == 0) return@querySongsByFilter
            if (songDataInfo != null) {
                // Unlike loadData and loadMoreData, the returned list is inserted as one item
                // without being split into groups of 8.
                songDataInfo?.songInfoList?.let { songLists?.add(0, it) }
            }

            adapter?.notifyDataSetChanged() //实现上一页滚动效果
            // With only one item there is no index 1, so the scroll is skipped.
            if (songLists!!.size > 1) mSongList?.scrollToPosition(1)

        }
    }

    companion object {
        /**
         * Stores the four arguments under the bundle keys that initData reads back; the key for
         * the name is "recommend_name".
         */
        fun newInstance(recommend: String, recommend_name: String, orderStr: String, useTable: String): SongNameFragment {
            val fragment = SongNameFragment()
            val args = Bundle()
            args.putString("recommend", recommend)
            args.putString("recommend_name", recommend_name)
            args.putString("orderStr", orderStr)
            args.putString("useTable", useTable)
            fragment.arguments = args
            return fragment
        }
    }
}
