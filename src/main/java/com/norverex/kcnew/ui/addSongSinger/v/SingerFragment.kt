/*
 * Shows a paged, horizontally scrolling list of singers and reloads it whenever the input panel or
 * the page indicator changes. Each query goes through ClassInfoRepository with the current input
 * mode, input text and word count. The returned singers are split into per-page lists in
 * singerPages, which the SingerListAdapter reads directly, so every change to that list is
 * followed by an adapter notify. The PageView mPage and the RecyclerView drive each other: page
 * clicks scroll the list, and swipes or scroll edges trigger page clicks or incremental loads that
 * append or prepend pages.
 */
package com.norverex.kcnew.ui.addSongSinger.v

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.administrator.utilcode.LogUtils
import com.norverex.kcnew.R
import com.norverex.kcnew.adapter.SingerListAdapter
import com.norverex.kcnew.app.PcApplication
import com.norverex.kcnew.base.BaseFragment
import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.database.ClassInfoRepository
import com.norverex.kcnew.database.callBack.SingerDataInfoCallBack
import com.norverex.kcnew.database.callBack.SurplusInfoCallBack
import com.norverex.kcnew.entity.LangInfo
import com.norverex.kcnew.entity.SingerDataInfo
import com.norverex.kcnew.entity.SingerInfo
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
import com.norverex.kcnew.widget.dialog.PhoneDialog
import event2.EventMessage
import kotlinx.android.synthetic.main.fragment_classify_song.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import player.model.SongEntry
import presenter.SongNamePresenter

/**
 * Fragment listing singers one page per RecyclerView item, with header buttons that post
 * navigation events or open dialogs.
 */
class SingerFragment : BaseFragment(), ISongNameView {

    var presenter: SongNamePresenter = SongNamePresenter()
    var langList: ArrayList<LangInfo>? = ArrayList(0)
    var nameList: ArrayList<String>? = ArrayList(0)
    /**
     * Backing list shared by reference with mAdapter: it is filled in place and never replaced, so
     * the adapter keeps seeing the same list.
     */
    var singerPages: MutableList<List<SingerInfo>>? = ArrayList(0)
    var mAdapter: SingerListAdapter? = null
    /**
     * Number of singers requested per repository query.
     */
    var pageSize = 80
    /**
     * Used both to split query results into pages and to turn the total count into a page total.
     */
    var columns = 8
    var viewType = 1

    /**
     * Page number that onLoadUp will fetch next when scrolling backward; only meaningful while
     * pageLocked is true.
     */
    var currentPage = 1
    var pendingLoad = false
    /**
     * Guards requestNextPage so that only one forward load is in flight; it is cleared in the
     * query callback.
     */
    var loading = false

    var selectedType = 0
    var tabIndex = 0
    /**
     * False while the main query of loadPage is running and true once its results are in
     * singerPages.
     */
    var dataReady = false
    /**
     * Set by the first onLoadUp after a full load so that later backward loads count down from
     * currentPage instead of re-reading mPage; loadPage clears it.
     */
    var pageLocked = false

    var filterEnabled = true

    /**
     * A single instance is kept because onLast and onNext ask it for the currently snapped page.
     */
    var snapHelper: MyPageSnapHelper = MyPageSnapHelper()

    companion object {
        // Packs the tab index under the "selectTab" key, which is the key initData reads into
        // tabIndex.
        fun newInstance(index: Int): SongNameFragment {
            val args = Bundle()
            args.putInt("selectTab", index)
            val fragment = SongNameFragment()
            fragment.arguments = args
            return fragment
        }

    }

    override fun loadLazyData() {

    }

    override fun initData(saveBundle: Bundle?) {
        // The bundle must be non-null and carry "selectTab"; a null bundle throws here.
        tabIndex = saveBundle!!.getInt("selectTab")
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

    }

    /**
     * The list must be initialised before the first load, because loadPage's callback notifies
     * mAdapter and scrolls mSongList.
     */
    override fun doBusiness() {
        mLocal.visibility = View.INVISIBLE
        mAll.visibility = View.INVISIBLE
        //初始化列表
        initSongList()
        //加载第一页
        loadPage(1, 0)
        title.text = "歌星"

        // Assumes the host is HomeActivity; any other host makes this cast throw.
        updatePlaySongText((activity as HomeActivity).currentSong)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Dispatches on the clicked view's id. Navigation is done by posting EventMessage objects on
     * the default EventBus instead of by direct fragment transactions.
     */
    override fun onWidgetClick(view: View?) {
        val id : Int ?= view?.id
        when {
            //返回按钮
            id == mBack.id -> {
                (activity as HomeActivity).updateVideoScale()
                activity!!.onBackPressed()
            }

            //套餐按钮
            id == mPay.id -> {
                // When boxstate is "0", PersonFragment is opened instead of the purchase dialog;
                // the phone button below makes the same choice.
                val logInfo = KTVControlUtils.getInstance().logInfo
                val boxstate = logInfo.data.parameters.boxstate
                LogUtils.log("套餐", "boxstate: $boxstate")
                if (boxstate == "0"){
                    EventBus.getDefault().post(EventMessage(1002,PersonFragment()))
                }else {
                    BuyDialog().show(activity!!.supportFragmentManager, "BuyDialog")
                }
            }
            //搜索按钮
            id == mSearch.id -> {
                EventBus.getDefault().post(EventMessage(1002,SearchFragment()))
            }

            //已点列表按钮
            id == mSelectSongLayout.id -> {
                EventBus.getDefault().post(EventMessage(1002,AlreadyAddFragment()))
            }

            //人工服务按钮
            id == mPhone.id -> {
                val logInfo = KTVControlUtils.getInstance().logInfo
                val boxstate = logInfo.data.parameters.boxstate
                if(boxstate == "0"){
                    EventBus.getDefault().post(EventMessage(1002,PersonFragment()))
                }else {
                    PhoneDialog().show(activity!!.supportFragmentManager,"PhoneDialog")
                }
            }

            //个人中心
            id == mPerson.id -> {
                EventBus.getDefault().post(EventMessage(1002,PersonFragment()))
            }

            //首页
            id == mHome.id -> {
                LogUtils.log("回到首页1")
                EventBus.getDefault().post(EventMessage<Any>(1019))

            }
            id == R.id.leftTitle -> {
                LogUtils.log("播放", "打开幻影")
                EventBus.getDefault().post(EventMessage<Any>(2048))
            }

        }
    }

    /**
     * Reloads from the given page and replaces everything in singerPages. When isSetPage is true,
     * a separate count query resets the indicator to page 1 of the computed total. Page changes
     * from the indicator pass false so that the total is kept. Both queries read the input view's
     * state at call time.
     */
    private fun loadPage(page: Int, loadType: Int, isSetPage: Boolean = true, jumpDirection: Int = 0) {
        pendingLoad = false
        pageLocked = false
        // Raised here and lowered in the data callback, so mPage stays in locked mode until the
        // replacement pages arrive.
        mPage.lockMode++
        if (isSetPage) {
            // The leading true argument selects the query whose total feeds the page indicator;
            // the data query below passes false.
            ClassInfoRepository.querySingersByPinyin(
                true,
                mInputView.inputMode,
                mInputView.inputText,
                page,
                pageSize,
                loadType,
                mInputView.wordCount,
                selectedType,
                object : SingerDataInfoCallBack {
                    override fun onCallBack(dataInfo: SingerDataInfo?) {
                        // A null total falls back to 1 before being combined with columns to get
                        // the page count.
                        mPage?.setPageAndTotal(1, PercentUtils.percentCeil(dataInfo?.total ?: 1, columns))
                    }
                })
        }
        // Marks the list as stale until the data callback below sets it back to true.
        dataReady = false
        ClassInfoRepository.querySingersByPinyin(false, mInputView.inputMode, mInputView.inputText, page, pageSize, loadType, mInputView.wordCount, selectedType, object: SingerDataInfoCallBack {
            override fun onCallBack(dataInfo: SingerDataInfo?) {
                //输入法逻辑
                if (mInputView.inputMode == 1) {
                    // In input mode 1, asks for the remaining letters that can still follow the
                    // current input and hands them to the input view.
                    ClassInfoRepository.querySingerSurplus(mInputView.inputText, mInputView.wordCount, loadType, selectedType,object: SurplusInfoCallBack{
                        override fun onCallBack(dataInfo: SurplusInfo?) {
                            // The view may already be gone when this nested callback runs, so the
                            // input view is checked before use.
                            if (mInputView != null) {
                                LogUtils.log("tag", "输入法剩余内容： ${dataInfo?.surplus}")
                                mInputView.setAlphabet(dataInfo?.surplus)
                            }
                        }
                    })
                }
                //手写逻辑
                if (mInputView.inputMode == 2){
                    // In handwriting mode, associated words are only looked up when some text has
                    // been entered.
                    if(mInputView.inputText.isNotEmpty()) {
                        ClassInfoRepository.queryAssociatedWords("singer", "Singername", " AND 1=1 ", mInputView.inputText, mInputView.wordCount, object:
                            SurplusInfoCallBack {
                            override fun onCallBack(dataInfo: SurplusInfo?) {
                                if (mInputView != null) {
                                    LogUtils.log("songName","测试时间9")
                                    mInputView.refreshHandwriteAdapter(dataInfo?.surplus)
                                    LogUtils.log("tag", "联想字内容2： ${dataInfo?.surplus}")
                                }
                            }

                        })
                    }
                }
                filterEnabled = false
                // Once the fragment is detached, the update is dropped before lockMode is lowered,
                // so the lock taken in loadPage is never released.
                if (activity == null) {
                    return
                }
                mPage.lockMode--
                singerPages?.clear()
                // The whole result is repartitioned by columns, and the old pages were cleared
                // just before, so a new search never mixes with earlier pages.
                val list = SongListSplitter.partitionSingers(columns, dataInfo?.singerInfoList)
                if (list.isNotEmpty()){
                    for (index in 0..list.size - 1) {
                        singerPages?.add(list[index])
                    }
                }
                // A full refresh is used because the list was cleared; the scroll then returns to
                // the first page.
                mAdapter?.notifyDataSetChanged()
                mSongList?.scrollToPosition(0)
                dataReady = true
            }
        })
    }


    /**
     * Wires the horizontal list so that one item is one page. Snapping keeps a single page in
     * view, and scroll callbacks feed forward and backward incremental loads.
     */
    private fun initSongList() {
        mAdapter = SingerListAdapter(R.layout.item_list_container, singerPages)

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mSongList.let {
            it.layoutManager = linearLayoutManager
            it.adapter = mAdapter
            // SnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling listener, so it
            // is attached only when none is set.
            if (mSongList.onFlingListener == null) {
                snapHelper.attachToRecyclerView(mSongList)
            }

            val context = PcApplication.getApplication()
            // Gap placed to the right of each page item through SongListItemDecoration.
            val offset = context.resources.getDimensionPixelSize(R.dimen.px_40)
            var decoration = SongListItemDecoration(offset)
            // A fresh decoration instance is passed here, so the remove call only matches a
            // decoration that is this same object.
            mSongList.removeItemDecoration(decoration)
            mSongList.addItemDecoration(decoration)

            // Edge callbacks from XRecyclerView are routed through the page indicator's click
            // handlers, so they take the same path as tapping its arrows.
            it.setOnLoadListener(object : XRecyclerView.OnLoadListener {
                override fun onLast() {
                    mPage.performLastClick()
                }

                override fun onNext() {
                    mPage.performNextClick()
                }

            })

            it.addOnScrollListener(
                RecyclerViewPageChangeListenerHelper(
                    snapHelper,
                    object : RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
                        override fun onLoadMore() {
                            // The item count is the number of pages already loaded. For example, 3
                            // loaded pages and a total of 10 requests page 4, while 10 loaded
                            // pages of 10 request nothing.
                            val totalItemCount = (mSongList.layoutManager as LinearLayoutManager).itemCount
                            if (totalItemCount + 1 <= mPage.total) {
                                requestNextPage(totalItemCount + 1, tabIndex)
                            }
                            LogUtils.log("onLoadMore", "totalItemCount", totalItemCount)
                            LogUtils.log("onLoadMore", "total", mPage.total)
                        }

                        override fun onLoadUp() {
                            // For example, with mPage.page at 5 the first call fetches page 4 and
                            // locks, and the next calls fetch 3, 2 and 1. Once currentPage drops
                            // to 0, nothing more is requested.
                            if (!pageLocked) {
                                currentPage = mPage.page
                                currentPage -= 1
                                pageLocked = true
                            } else {
                                currentPage -= 1
                            }
                            if (currentPage > 0) {
                                prependSingers(currentPage, tabIndex)
                            }
                        }

                        override fun onLeft() {
                            mPage?.previousPage()
                        }

                        override fun onRight() {
                            mPage?.nextPage()
                        }
                    })
            )
        }

    }

    /**
     * Appends one more query's worth of pages after the existing ones. totalItemCount is used as
     * the page number of the query, and loadType is given tabIndex by its caller.
     */
    private fun requestNextPage(totalItemCount: Int, loadType: Int) {
        if (!loading) {
            loading = true
            ClassInfoRepository.querySingersByPinyin(
                false,
                mInputView.inputMode,
                mInputView.inputText,
                totalItemCount,
                pageSize,
                loadType,
                mInputView.wordCount,
                selectedType,
                object : SingerDataInfoCallBack {
                    override fun onCallBack(dataInfo: SingerDataInfo?) {
                        loading = false
                        // loading has already been reset, so a detached fragment does not block
                        // later requests.
                        if (activity == null) {
                            return
                        }

                        // An empty result leaves the list and adapter untouched.
                        dataInfo?.singerInfoList?.let {
                            if (it.size == 0) {
                                return
                            }
                        }
                        // The insertion index is taken before adding, so notifyItemRangeInserted
                        // covers exactly the new pages. For example, with 4 pages present and 2
                        // new ones, it notifies positions 4 to 5.
                        val start = singerPages!!.size
                        val list = SongListSplitter.partitionSingers(columns, dataInfo?.singerInfoList)
                        if (list.isNotEmpty()){
                            for (index in 0..list.size - 1) {
                                singerPages?.add(list[index])
                            }
                        }
                        mAdapter?.notifyItemRangeInserted(start, list.size)
                        loading = false
                    }
                })
        }
    }

    /**
     * Fetches an earlier page and puts it in front of the current ones, with lockMode held for the
     * length of the request.
     */
    private fun prependSingers(pageIndex: Int, loadType: Int) {
        mPage.lockMode++
        ClassInfoRepository.querySingersByPinyin(
            false,
            mInputView.inputMode,
            mInputView.inputText,
            pageIndex,
            pageSize,
            loadType,
            mInputView.wordCount,
            selectedType,
            object : SingerDataInfoCallBack {
                override fun onCallBack(dataInfo: SingerDataInfo?) {
                    // A detached fragment returns before lockMode is lowered, so the increment
                    // above stays in place.
                    if (activity == null) {
                        return
                    }
                    mPage.lockMode--

                    dataInfo?.singerInfoList?.let {
                        if (it.size == 0) {
                            return
                        }
                    }
                    // The returned singers are inserted as one item at index 0, without being
                    // split by columns.
                    dataInfo?.singerInfoList?.let {
                        singerPages?.add(0, it)
                    }
                    mAdapter?.notifyDataSetChanged()

                    // The page that was first before the insert now sits at index 1, so scrolling
                    // there keeps the same content in view.
                    if (singerPages!!.size > 1) {
                        mSongList?.scrollToPosition(1)
                    }
                }
            })

    }

    override fun finishself() {

    }

    override fun createPresenter(): Presenter<*> {
        return presenter
    }

    override fun toast(msg: String?) {

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_classify_song
    }

    override fun setListener() {
        // Any item click on the input view restarts from page 1 with load type 0 and recomputes
        // the page total.
        mInputView.setOnItemClickListener(object : InputView.OnItemClickListener {
            override fun onClick() {
                loadPage(1, 0)
            }

        })
        mBack.setOnClickListener (this)
        mPay.setOnClickListener(this)
        mSearch.setOnClickListener(this)
        mSelectSongLayout.setOnClickListener(this)
        mPhone.setOnClickListener(this)
        mPerson.setOnClickListener(this)
        mHome.setOnClickListener(this)
        leftTitle.setOnClickListener(this)
        // The Boolean results of onLast and onNext report whether a neighbouring page existed to
        // scroll to.
        mPage?.setOnPageChangeListener(object : PageView.OnPageChangeListener {
            override fun onPage(page: Int, jumpDirection: Int) {
                // Passes false so that the total already shown by the indicator is kept.
                loadPage(page, tabIndex, false, jumpDirection)
            }

            override fun onLast(): Boolean {
                // Finds the page currently snapped into view and targets the one before it; at
                // position 0 it returns false.
                if (snapHelper.findSnapView(mSongList.layoutManager) != null) {
                    var position = mSongList.layoutManager!!.getPosition(snapHelper.findSnapView(mSongList.layoutManager)!!) - 1
                    if (position < 0) {
                        return false
                    }
                    mSongList.smoothScrollToPosition(position)
                    return true
                }
                return false
            }

            override fun onNext(): Boolean {
                if (snapHelper.findSnapView(mSongList!!.layoutManager) != null) {
                    var position = mSongList.layoutManager!!.getPosition(snapHelper.findSnapView(mSongList.layoutManager)!!) + 1

                    // Stops at the last loaded page. For example, with 5 pages and page 4 snapped,
                    // the target 5 is out of range and false is returned.
                    if (position >= singerPages!!.size) {
                        return false
                    }

                    mSongList.smoothScrollToPosition(position)

                    return true
                }
                return false
            }
        })
        // A rightward move goes to the previous page and a leftward move to the next, matching the
        // direction the content is dragged.
        mSongList.setOnMoveListener(object : XRecyclerView.OnMoveListener {
            override fun onRight() {
                mPage?.performLastClick()
            }

            override fun onLeft() {
                mPage?.performNextClick()
            }

        })
    }


    /**
     * EventBus handler that refreshes the now-playing label whenever a SongEntry is posted.
     */
    @Subscribe
    fun onUpdatePlaySong (event: SongEntry){
        updatePlaySongText(event.song)
    }

    /**
     * A null song shows the no-song text; otherwise the song name is appended to the now-playing
     * prefix.
     */
    private fun updatePlaySongText(songInfo:SongInfo?){
        LogUtils.log("已点列表", "UpdatePlaySongTextEvent: ${songInfo?.songname}")
        if (songInfo == null) {
            playSongText.text = resources.getString(R.string.no_song)
        } else {
            playSongText.text = resources.getString(R.string.now_song_text) + songInfo.songname
        }
    }

    /**
     * Grid spacing by column, computed from the item's adapter position and spanCount.
     */
    class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int, private val spacingTop: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view) // item position
            val column = position % spanCount // item column

            LogUtils.log("边距","spacing: $spacing")

            if (includeEdge) {
                // With an edge, for spanCount 3 and spacing 30, the left/right offsets are 30/10,
                // 20/20 and 10/30, so the outer margins equal the inner gaps.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount

                // Only the first row gets spacingTop at its top when edges are included.
                if (position < spanCount) { // top edge

                    outRect.top = spacingTop
                }
                outRect.bottom = spacing // item bottom
                LogUtils.log("边距","position: $position,left: ${outRect.left},right:${outRect.right},bottom:${outRect.bottom },top:${outRect.top}")

            } else {
                // Without an edge, the same numbers give 0/20, 10/10 and 20/0, so the outer sides
                // are flush. Every row after the first gets spacingTop above it.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) {
                    outRect.top = spacingTop // item top
                }
                LogUtils.log("边距2","position: $position,left: ${outRect.left},right:${outRect.right},bottom:${outRect.bottom },top:${outRect.top}")

            }
        }
    }

    /**
     * Adds a fixed gap only to the right of every item.
     */
    class SongListItemDecoration(private val rightOffset: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            // Overwrites whatever offsets the base call set, so only rightOffset applies.
            outRect.set(0, 0, rightOffset, 0)
        }

    }

}
