/*
 * Shows a song list as horizontal pages that snap one at a time. Each page is a group of songs
 * taken from ClassInfoRepository.querySongRotate results, filtered by the input view's text and
 * mode. loadPage replaces the whole list and can also reset the PageView indicator's total.
 * loadNextPage appends pages at the end and prependPage inserts at the front as the user scrolls
 * past either edge. The recycler and mPage stay in step through listeners: indicator clicks
 * smooth-scroll the list, and list page changes move the indicator. mPage.lockMode is raised
 * before a query and lowered in its callback. Header buttons either open dialogs or post
 * EventMessage 1002 carrying the fragment to show.
 */
package com.norverex.kcnew.ui.trysong.v

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.administrator.utilcode.LogUtils
import com.norverex.kcnew.R
import com.norverex.kcnew.adapter.TrySongAdapter
import com.norverex.kcnew.base.BaseFragment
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
import presenter.SongNamePresenter

/**
 * Its loading runs through repository callbacks that touch views directly, so each callback checks
 * that the fragment still has an activity before changing the list; toast and finishself do
 * nothing.
 */
class TryFragment : BaseFragment(), ITryView {

    var resetting: Boolean = false
    /**
     * Guards loadNextPage against overlapping appends.
     */
    var loading: Boolean = false
    var pageLocked: Boolean = false
    /**
     * Reset to false by every loadPage; the first onLoadUp after that sets it, so later scroll-ups
     * count currentPage down instead of restarting from the indicator.
     */
    var loadingMore: Boolean = false
    var firstLoad: Boolean = true
    var presenter : SongNamePresenter = SongNamePresenter()
    var adapter: TrySongAdapter?= null
    /**
     * Each element is one adapter item, a single horizontal page of songs; it is changed in place,
     * and every change is followed by an adapter notify call.
     */
    var songPages :  MutableList<List<SongInfo>>? = mutableListOf()
    /**
     * Number of songs asked for per query; the same value goes to the count query and every list
     * query.
     */
    var pageSize = 80
    /**
     * Divisor passed with the total song count to PercentUtils.percentCeil to get the indicator's
     * page total.
     */
    var itemsPerPage = 8
    var recommend: String? = ""
    var recommendName: String? = ""
    var orderStr: String = ""
    var useTable: String = ""
    var listMode = 1
    /**
     * The query page number that onLoadUp hands to prependPage.
     */
    var currentPage = 1
    /**
     * Passed unchanged to every querySongRotate call.
     */
    val channel = 2
    /**
     * 3 is set by doBusiness and mAll, 4 by mLocal; event 2041 reloads only when this is not 3.
     */
    var sourceMode = 3
    /**
     * Attached to mSongList once and also used to find the page that is now shown.
     */
    var snapHelper = MyPageSnapHelper()


    /**
     * Refreshes the now-playing text from each SongEntry posted on EventBus.
     */
    @Subscribe
    fun onUpdatePlaySongEvent(event: SongEntry){
        updatePlaySongText(event.song)
    }
    override fun createPresenter(): Presenter<*> = presenter


    override fun loadLazyData() {

    }

    override fun getLayoutResId(): Int {
        LogUtils.log("songName","测试时间-1")
        return R.layout.fragment_classify_song
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

    }

    /**
     * Appends the songs of query page `page` as new pages at the end of the list.
     */
    private fun loadNextPage(page: Int, lang: Int) {
        LogUtils.log("moreData","测试翻页")
        // Stops overlapping appends; the flag is cleared when the callback runs.
        if (loading) return
        loading = true
        // The second flag is false, as in every list query; only the count query in loadPage
        // passes true.
        ClassInfoRepository.querySongRotate(true, false, mInputView.inputMode, mInputView.inputText, page, pageSize, lang, mInputView.wordCount, channel, sourceMode, recommend, orderStr, object : SongDataInfoCallBack {
            override fun onCallBack(songDataInfo: SongDataInfo?) {
                LogUtils.log("moreData","测试翻页page:$page,lang:$lang")
                loading = false
                // Runs after loading is cleared, so a detached fragment does not block later
                // appends.
                activity ?: return
                // An empty result adds nothing. A null list does not match size == 0 and goes on
                // to partitionSongs.
                if (songDataInfo?.songInfoList?.size == 0) return
                val songList = SongListSplitter.partitionSongs(8, songDataInfo?.songInfoList)
                // Taken before appending, so the insert range starts at the old end: with 10 pages
                // held and 3 new ones, items 10 to 12 are announced.
                val start = songPages!!.size
                for (i in 0..songList.size - 1) {
                    songPages?.add(songList[i])
                }
                adapter?.notifyItemRangeInserted(start, songList.size)
                loading = false
            }
        })

    }

    /**
     * Sets the title, builds the list, selects source 3 with its highlight, and loads query page 1
     * with lang -1. The cast requires the host activity to be HomeActivity.
     */
    override fun doBusiness() {
        LogUtils.log("songName","测试时间1")
        if (!TextUtils.isEmpty(recommend)) {
            title.text = recommendName
        } else {
            title.text = "免费试唱"
        }
        initSongList()
        sourceMode = 3
        tvNet.setTextColor(resources.getColor(R.color.color_00DEFF))
        tvLocal.setTextColor(resources.getColor(R.color.white))
        loadPage(1, -1)
        updatePlaySongText((activity as HomeActivity).getCurrentSong())
    }

    /**
     * Sets up a horizontal LinearLayoutManager, the empty view, page snapping, and the edge and
     * page-change listeners.
     */
    private fun initSongList() {
        adapter = TrySongAdapter(R.layout.item_list_container, songPages, false)
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        adapter?.setEmptyView(LayoutInflater.from(activity).inflate(R.layout.view_singer_no, null))
        mSongList.layoutManager = manager
        mSongList.adapter = adapter
        // SnapHelper refuses to attach when an OnFlingListener is already set, so this check keeps
        // a rebuilt view from attaching twice.
        if (mSongList.onFlingListener == null) {
            LogUtils.log("RecyclerView", "attachToRecyclerView")
            snapHelper.attachToRecyclerView(mSongList)
        }

        mSongList.addOnScrollListener(RecyclerViewPageChangeListenerHelper(activity, snapHelper, object : RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
            override fun onLeft() {
                LogUtils.log("RecyclerViewScroll","onLeft测试触发速度")
                mPage.previousPage()
            }

            override fun onRight() {
                LogUtils.log("RecyclerViewScroll","onRight测试触发速度")
                mPage.nextPage()
            }

            override fun onLoadUp() {
                LogUtils.log("RecyclerViewScroll","onLoadUp测试触发速度")
                snapHelper.findSnapView(manager)?.let { manager.getPosition(it) }
                // the first scroll up starts from the page before the shown one
                if (!loadingMore) {
                    // Example: with the indicator on page 5, the first scroll up asks for page 4
                    // and the next ones ask for 3, 2 and 1; at 0 nothing is loaded.
                    currentPage = mPage.page - 1
                    loadingMore = true
                } else {
                    currentPage--
                }
                if (currentPage <= 0) return
                prependPage(currentPage, -1)
            }

            override fun onLoadMore() {
                // The count of pages held picks the next query page. With 10 pages held, page 11
                // is requested only if mPage.total is at least 11.
                val totalItemCount = (mSongList.layoutManager as LinearLayoutManager).itemCount
                val position = totalItemCount + 1
                if (position <= mPage.total) {
                    loadNextPage(position, -1)
                }
                LogUtils.log("onLoadMore", "totalItemCount", totalItemCount)
                LogUtils.log("onLoadMore", "total", mPage.total)
            }
        }))

        // Edge events from XRecyclerView are routed through the page view's click handlers, which
        // end in onNext and onLast below.
        mSongList.setOnLoadListener(object : XRecyclerView.OnLoadListener {
            override fun onNext() {
                LogUtils.log("LoadListener","onNext测试触发速度")
                mPage.performNextClick()
            }

            override fun onLast() {
                LogUtils.log("LoadListener","onLast测试触发速度")
                mPage.performLastClick()
            }
        })
    }

    /**
     * Loads query page `page` and puts its songs in front of the held pages. Unlike loadNextPage,
     * it has no loading guard.
     */
    private fun prependPage(page: Int, lang: Int) {
        LogUtils.log("upData","测试翻页")
        mPage.lockMode++
        ClassInfoRepository.querySongRotate(true, false, mInputView.inputMode, mInputView.inputText, page, pageSize, lang, mInputView.wordCount, channel, sourceMode, recommend, orderStr, object : SongDataInfoCallBack {
            override fun onCallBack(songDataInfo: SongDataInfo?) {
                LogUtils.log("upData","测试翻页2")
                activity ?: return
                // Lowered only when the fragment still has an activity; otherwise lockMode stays
                // raised.
                mPage.lockMode--
                if (songDataInfo?.songInfoList?.size == 0) return
                // The whole result list is added as one element at index 0, without
                // partitionSongs.
                songDataInfo?.songInfoList?.let {
                    songPages?.add(0, it)
                }
                adapter?.notifyDataSetChanged()
                // The page that was showing moved from index 0 to 1, so jumping to 1 keeps it in
                // view.
                if (songPages!!.size > 1) mSongList?.scrollToPosition(1)

            }
        })

    }

    /**
     * A click on the input view reloads query page 1 with a fresh total. Indicator page changes
     * reload that page without a count query and scroll back to the first list page.
     */
    override fun setListener() {
        mInputView.setOnItemClickListener(object : InputView.OnItemClickListener {
            override fun onClick() {
                loadPage(1, -1)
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
        mPage.setOnPageChangeListener(object : PageView.OnPageChangeListener {
            override fun onPage(page: Int, type: Int) {
                LogUtils.log("mPage","onPage测试触发速度")
                // isSetPage is false, so the indicator total is kept; `type` is passed through as
                // the direction.
                loadPage(page, -1, false, type, true)
            }

            // Returns true only after starting a scroll to the page before the snapped one. It
            // returns false when nothing is snapped or the snapped page is the first.
            override fun onLast(): Boolean {
                LogUtils.log("mPage","onLast测试触发速度")
                if (snapHelper.findSnapView(mSongList.layoutManager) != null) {
                    val position = mSongList.layoutManager!!.getPosition(snapHelper.findSnapView(mSongList.layoutManager)!!) - 1
                    if (position < 0) return false
                    mSongList.smoothScrollToPosition(position)
                    return true
                }
                return false
            }

            override fun onNext(): Boolean {
                LogUtils.log("mPage","onNext测试触发速度")
                if (snapHelper.findSnapView(mSongList.layoutManager) != null) {
                    // The page after the snapped one; false once it reaches the number of pages
                    // held.
                    val position = mSongList.layoutManager!!.getPosition(snapHelper.findSnapView(mSongList.layoutManager)!!) + 1
                    if (position >= songPages!!.size) return false
                    mSongList.smoothScrollToPosition(position)
                    return true
                }
                return false
            }
        })

    }

    /**
     * A null song shows the no_song string; otherwise the now_song_text prefix is followed by the
     * song name.
     */
    private fun updatePlaySongText(songInfo: SongInfo?) {
        LogUtils.log("已点列表", "UpdatePlaySongTextEvent: " + songInfo?.songname)
        if(songInfo == null) {
            playSongText.text = resources.getString(R.string.no_song)
        } else {
            playSongText.text = "${resources.getString(R.string.now_song_text)}${songInfo.songname}"
        }
    }

    /**
     * Code 1006 redraws the list. Code 2041 redraws it under source 3 and otherwise reloads page 1
     * with a new total while keeping the indicator's page. Code 1055 opens a MoreDialog for the
     * SongInfo the event carries.
     */
    override fun onEvent(event: EventMessage<*>) {
        var name: String?
        when (event.code) {
            1006 -> {
                adapter?.notifyDataSetChanged()
            }

            2041 -> {
                LogUtils.log("删除本地歌曲", "刷新列表")
                if (sourceMode==3){
                    adapter?.notifyDataSetChanged()

                }else{
                    loadPage(1,-1,true,
                        0,false)
                }

            }

            1055 -> {
                LogUtils.log("tag", "more")
                // The cast throws if a 1055 event carries anything other than a SongInfo.
                val songInfo = event.data as SongInfo
                val moreDialog = context?.let { MoreDialog(it) }
                // context is null once the fragment is detached, and then this throws.
                moreDialog!!.loadMoreSongs(songInfo)
                moreDialog.show()
                name = songInfo.songname
                val id = songInfo.musicdbpk
                LogUtils.log("tag", "name $name")
                LogUtils.log("tag", "name $id")
            }
        }
    }

    /**
     * recommend and recommendName stay null when the bundle or key is missing, while orderStr and
     * useTable fall back to an empty string.
     */
    override fun initData(bundle: Bundle?) {
        LogUtils.log("songName","测试时间0")
        recommend = bundle?.getString("recommend")
        recommendName = bundle?.getString("recommend_name")
        orderStr = bundle?.getString("orderStr") ?: ""
        useTable = bundle?.getString("useTable") ?: ""
    }



    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            mBack.id -> {
                (activity as HomeActivity?)!!.updateVideoScale()
                activity!!.onBackPressed()
            }
            // 套餐
            mPay.id -> {
                // A boxstate of "0" sends the user to PersonFragment instead of opening the
                // purchase dialog, the same check mPhone makes.
                val data = KTVControlUtils.getInstance().logInfo.data
                val params = data.parameters
                val boxstate = params.boxstate
                LogUtils.log("套餐", "boxstate: $boxstate")
                if (boxstate.equals("0")) {
                    EventBus.getDefault().post(EventMessage(1002, PersonFragment()))
                } else {
                    BuyDialog().show(activity!!.supportFragmentManager, "BuyDialog")
                }
            }
            mSearch.id -> {
                EventBus.getDefault().post(EventMessage(1002, SearchFragment()))
            }
            mSelectSongLayout.id -> {
                EventBus.getDefault().post(EventMessage(1002, AlreadyAddFragment()))
            }
            mPhone.id -> {
                //判断盒子是否已经授权登录了
                val data = KTVControlUtils.getInstance().logInfo.data
                val params = data.parameters
                if (params.boxstate.equals("0")) {
                    EventBus.getDefault().post(EventMessage(1002, PersonFragment()))
                } else {
                    PhoneDialog().show(activity!!.supportFragmentManager, "PhoneDialog")

                }
            }

            mPerson.id -> {
                EventBus.getDefault().post(EventMessage(1002, PersonFragment()))
            }

            mHome.id -> {
                LogUtils.log("回到首页1")
                EventBus.getDefault().post(EventMessage<Any>(1019))
            }
            mAll.id->{
                LogUtils.log("所有")
                // Source 3 and source 4 differ only in sourceMode and which label is highlighted;
                // both reload page 1 with a new total.
                sourceMode = 3
                tvNet.setTextColor(resources.getColor(R.color.color_00DEFF))
                tvLocal.setTextColor(resources.getColor(R.color.white))
                loadPage(1, -1)
            }
            mLocal.id->{
                sourceMode = 4
                tvNet.setTextColor(resources.getColor(R.color.white))
                tvLocal.setTextColor(resources.getColor(R.color.color_00DEFF))
                loadPage(1, -1)
                LogUtils.log("本地")
            }
            // Matched by resource id rather than through the view property, and it hits the same
            // view.
            R.id.leftTitle->{
                LogUtils.log("播放","打开幻影")
                EventBus.getDefault().post(EventMessage<Any>(2048))
            }

        }
    }

    /**
     * Runs a count query when isSetPage is true, then always runs a list query that replaces all
     * pages. resetPage chooses whether the indicator goes back to page 1 and the list back to
     * position 0, or both stay where they are.
     */
    private fun loadPage(page: Int, lang: Int, isSetPage: Boolean = true, direction: Int = 0, resetPage: Boolean = true) {
        LogUtils.log("songName","测试时间6")
        pageLocked = false
        loadingMore = false
        // Raised once here but lowered only in the list query's callback, not in the count
        // query's.
        mPage.lockMode++
        if (isSetPage){
            // this query only updates the page indicator's total
            ClassInfoRepository.querySongRotate(true, true, mInputView.inputMode, mInputView.inputText, page, pageSize, lang, mInputView.wordCount, channel, sourceMode, recommend, orderStr, object : SongDataInfoCallBack {
                override fun onCallBack(songDataInfo: SongDataInfo?) {
                    LogUtils.log("songName","测试时间7")
                    if(mPage!=null){
                        if(resetPage){
                            // A missing result counts as 1 song, so the indicator always receives
                            // a total.
                            mPage?.setPageAndTotal(1, PercentUtils.percentCeil(songDataInfo?.count?:1, itemsPerPage))
                        }else{
                            mPage?.setPageAndTotal(mPage.page, PercentUtils.percentCeil(songDataInfo?.count?:1, itemsPerPage))
                        }
                        mPage?.scrollable = true
                    }
                }
            })
        }
        resetting = false
        ClassInfoRepository.querySongRotate(true, false, mInputView.inputMode, mInputView.inputText, page, pageSize, lang, mInputView.wordCount, channel, sourceMode, recommend, orderStr, object : SongDataInfoCallBack {
            override fun onCallBack(songDataInfo: SongDataInfo?) {
                LogUtils.log("songName","测试时间8")
                firstLoad = false
                // After each list result the input view's hints are refreshed: mode 1 gets the
                // remaining letters, and mode 2 with non-empty text gets associated words for
                // handwriting.
                mInputView?.let {
                    if (mInputView.inputMode == 1) {
                        ClassInfoRepository.querySongRotateSurplus(true, mInputView.inputText, lang, mInputView.wordCount, sourceMode, recommend, object : SurplusInfoCallBack {
                            override fun onCallBack(dataInfo: SurplusInfo?) {
                                mInputView?.let {
                                    LogUtils.log("songName","测试时间9")
                                    mInputView.setAlphabet(dataInfo?.surplus)
                                    LogUtils.log("tag", "输入法剩余内容： " + dataInfo?.surplus)
                                }
                            }
                        })
                    }
                    if (mInputView.inputMode == 2) {
                        if (mInputView.inputText.isNotEmpty()) {
                            ClassInfoRepository.queryAssociatedWords("song_rotate", "Songname", " AND 1=1 ", mInputView.inputText, mInputView.wordCount, object : SurplusInfoCallBack {
                                override fun onCallBack(dataInfo: SurplusInfo?) {
                                    mInputView?.let {
                                        LogUtils.log("songName","测试时间9")
                                        mInputView.refreshHandwriteAdapter(dataInfo?.surplus)
                                        LogUtils.log("tag", "联想字内容2： " + dataInfo?.surplus)
                                    }
                                }
                            })
                        }
                    }
                }

                LogUtils.log("test", "end1")
                // If the fragment is detached the pages are left untouched and lockMode stays
                // raised.
                activity ?: return
                mPage.lockMode--
                songPages?.clear()
                val songList = SongListSplitter.partitionSongs(8, songDataInfo?.songInfoList)
                for (i in 0..songList.size - 1) {
                    songPages?.add(songList[i])
                }
                adapter?.notifyDataSetChanged()
                if(resetPage){
                    mSongList?.scrollToPosition(0)
                }
                resetting = true
            }
        })
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun finishself() {

    }


    override fun toast(msg: String?) {

    }

    /**
     * Even adapter positions get only the top gap; odd ones also get the left gap. Position 3, for
     * example, gets (left, top, 0, 0), which spaces items as pairs.
     */
    class SongListItemDecoration(private val left: Int, private val top: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val index = parent.getChildAdapterPosition(view)
            Log.d("recycler", "position: $index,left:$left,top:$top")
            if (index % 2 == 0) {
                outRect.set(0, top, 0, 0)
            } else {
                outRect.set(left, top, 0, 0)
            }
        }
    }

    /**
     * Gives every item the same four offsets.
     */
    class SongListItemDecoration2(private val left: Int, private val top: Int, private val right: Int, private val bottom: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.set(left, top, right, bottom)
        }
    }
}
