/*
 * Shows two song lists, the queued songs and the songs already sung, split into pages of six and
 * displayed one page per item in a horizontal RecyclerView that snaps page by page. doBusiness
 * sets the now-playing text, wires the pager and list, then clicks the queued tab, which sets
 * checkIndex and calls refreshSongList. refreshSongList clears and refills the same pageList
 * object from SongQueueManager, then notifies the adapter and updates the PageView counter. The
 * PageView and the list drive each other: page buttons scroll the list, and swipes and edge pulls
 * call back into the PageView. Header clicks and EventBus events navigate to other screens,
 * shuffle the queue or refresh single items.
 */
package com.norverex.kcnew.ui.already_add

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.administrator.utilcode.LogUtils
import com.norverex.kcnew.R
import com.norverex.kcnew.adapter.AlreadyAddAdapter
import com.norverex.kcnew.base.BaseFragment
import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.control.SongQueueManager
import com.norverex.kcnew.entity.SongInfo
import com.norverex.kcnew.ui.activitys.HomeActivity
import com.norverex.kcnew.ui.person.PersonFragment
import com.norverex.kcnew.ui.search.v.SearchFragment
import com.norverex.kcnew.utils.KTVControlUtils
import com.norverex.kcnew.utils.SongListSplitter
import com.norverex.kcnew.widget.MyPageSnapHelper
import com.norverex.kcnew.widget.PageView
import com.norverex.kcnew.widget.RecyclerViewPageChangeListenerHelper
import com.norverex.kcnew.widget.XRecyclerView
import com.norverex.kcnew.widget.dialog.BuyDialog
import com.norverex.kcnew.widget.dialog.PhoneDialog
import event2.EventMessage
import kotlinx.android.synthetic.main.fragment_already_add.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import player.model.SongEntry
import presenter.classify.ClassifyBasePresenter

class AlreadyAddFragment : BaseFragment() {

    /**
     * On message 1000 it refreshes the list only when pageReady is true. Otherwise it drops any
     * pending 1000 and re-posts it after 200 ms, so it keeps polling with at most one retry
     * queued.
     */
    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        @SuppressLint("DefaultLocale")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1000 -> if (pageReady) refreshSongList(true) else {
                    removeMessages(1000)
                    sendEmptyMessageDelayed(1000, 200)
                }
            }
        }
    }

    /**
     * Gates the handler's message 1000. While false, the refresh is postponed rather than dropped.
     */
    var pageReady = false
    var presenter = object : ClassifyBasePresenter() {}
    private var adapter: AlreadyAddAdapter? = null
    /**
     * Pages built by SongListSplitter for the selected tab. The object is cleared and refilled on
     * every refresh rather than replaced, and the adapter is built from it once in
     * initPageAndList.
     */
    var pageList: MutableList<List<SongInfo>?>? = mutableListOf()
    /**
     * Passed to the splitter as the page size and also used by event 2036 to turn a song index
     * into an item index.
     */
    private val pageSize = 6
    /**
     * Selects the source list in refreshSongList, is handed to the adapter, and is compared with
     * the tab number carried by event 2035.
     */
    private var checkIndex = 0 // 0已点歌曲  1已唱歌曲
    /**
     * One instance is shared by the attach step, the onNext/onLast lookup of the current page and
     * the scroll page-change helper.
     */
    var snapHelper: MyPageSnapHelper = MyPageSnapHelper()

    override fun createPresenter(): Presenter<*> {
        return presenter
    }

    override fun loadLazyData() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_already_add
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

    }

    //已点歌曲  已唱歌曲  切换显示
    private fun setSmallLayout(view: View) {
        // Writing the params back through view.layoutParams requests a new layout; changing the
        // fields alone would not resize the view on screen.
        val layoutParams = view.layoutParams
        layoutParams.width = resources.getDimension(R.dimen.px_477).toInt()
        layoutParams.height = resources.getDimension(R.dimen.px_247).toInt()
        view.layoutParams = layoutParams
    }

    //已点歌曲  已唱歌曲  切换显示
    private fun setLargeLayout(view: View) {
        val layoutParams = view.layoutParams
        layoutParams.width = resources.getDimension(R.dimen.px_528).toInt()
        layoutParams.height = resources.getDimension(R.dimen.px_274).toInt()
        view.layoutParams = layoutParams
    }

    /**
     * initPageAndList runs before the click so that the adapter and page listeners exist when the
     * click triggers refreshSongList.
     */
    override fun doBusiness() {
        // currentSong may be null; updatePlaySongText then shows the no-song text.
        updatePlaySongText((activity as HomeActivity).currentSong)
        initPageAndList()
        // performClick goes through the listener set in setListener and lands in the mAlreadyPoint
        // branch, selecting the queued tab and page 1.
        mAlreadyPoint.performClick()
    }

    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            // Code 1002 carries the fragment instance to open as its data.
            mSearch.id -> {
                //点击搜索按钮
                EventBus.getDefault().post(
                    EventMessage<Any>(
                        1002,
                        SearchFragment()
                    )
                )
            }
            mBack.id -> {
                //点击返回键
                LogUtils.debug("幻影", "PersonFragment")
                (activity as HomeActivity?)!!.updateVideoScale()
                // updateVideoScale is called before the back press so the activity adjusts its
                // video view before leaving this screen.
                activity!!.onBackPressed()
            }
            mPerson.id -> {
                //点击个人中心按钮
                EventBus.getDefault().post(
                    EventMessage<Any>(
                        1002,
                        PersonFragment()
                    )
                )
            }
            mHome.id -> {
                LogUtils.debug("回到首页1")
                //点击主页按钮
                EventBus.getDefault().post(
                    EventMessage<Any>(
                        1019
                    )
                )
            }
            mPay.id -> {
                //点击购买按钮
                val logInfo =
                    KTVControlUtils.getInstance().logInfo
                val boxstate = logInfo.data.parameters.boxstate
                LogUtils.debug("套餐", "boxstate: $boxstate")
                // A boxstate of "0" sends the user to the person page instead of opening the
                // purchase dialog.
                if (boxstate.equals("0")) {
                    EventBus.getDefault().post(
                        EventMessage<Any>(
                            1002,
                            PersonFragment()
                        )
                    )
                } else {
                    val buyDialog =
                        BuyDialog()
                    buyDialog.show(
                        activity!!.supportFragmentManager,
                        "BuyDialog"
                    )
                }
            }
            mPhone.id -> {
                // 点击手机点歌: as in the other screens' headers, boxstate "0" opens the person page
                if (KTVControlUtils.getInstance().logInfo.data.parameters.boxstate.equals("0")) {
                    EventBus.getDefault().post(EventMessage<Any>(1002, PersonFragment()))
                } else {
                    PhoneDialog().show(activity!!.supportFragmentManager, "PhoneDialog")
                }
            }
            // Both tab branches reset to page 1 through refreshSongList(true). The shuffle button
            // is shown only for the queued list, because shufflePlaySongs rewrites only the queue.
            R.id.mAlreadyPoint -> {
                setLargeLayout(mAlreadyPoint)
                setSmallLayout(mAlreadySing)
                checkIndex = 0
                refreshSongList(true)
                mOrder.visibility = View.VISIBLE
            }
            R.id.mAlreadySing -> {
                setLargeLayout(mAlreadySing)
                setSmallLayout(mAlreadyPoint)
                checkIndex = 1
                refreshSongList(true)
                mOrder.visibility = View.GONE
            }
            R.id.mOrder -> {
                //点击随机排序
                if (SongQueueManager.queue.size <= 0) {
                    return
                }
                // 随机列表
                val tempCache = SongQueueManager.queue
                // The queue itself is passed, so the shuffle replaces its contents in place before
                // the list is rebuilt and event 2004 is posted.
                shufflePlaySongs(tempCache)

                // 刷新列表
                refreshSongList(true)
                mOrder.visibility = View.VISIBLE
                EventBus.getDefault().post(
                    EventMessage<Any>(
                        2004
                    )
                )
            }
            R.id.leftTitle -> {
                LogUtils.debug("播放", "打开幻影")
                EventBus.getDefault()
                    .post(EventMessage<Any>(2048))
            }
        }
    }

    override fun setListener() {
        // 点击返回
        mBack.setOnClickListener(this)
        // 点击充值
        mPay.setOnClickListener(this)
        // 点击搜索
        mSearch.setOnClickListener(this)
        // 点击选歌
        mSelectSongLayout.setOnClickListener(this)
        // 点击手机点歌
        mPhone.setOnClickListener(this)
        // 点击个人中心
        mPerson.setOnClickListener(this)
        // 点击主页
        mHome.setOnClickListener(this)
        // 点击已点歌曲
        mAlreadyPoint.setOnClickListener(this)
        // 点击已唱歌曲
        mAlreadySing.setOnClickListener(this)
        // 点击随机排序
        mOrder.setOnClickListener(this)
        // Every registered view reports to onWidgetClick, which dispatches on the view id.
        leftTitle.setOnClickListener(this)
    }

    //evetbus事件传递
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: EventMessage<*>) {
        // Codes handled: 2033 sets a song's background, 2035 refreshes a tab while keeping the
        // page, and 2036 redraws one item.
        when (event.code) {
            2033 -> {
                // The data is stored as a string on the song. The extra is the song's position
                // within the page currently shown.
                val data = event.data.toString()
                val position = event.extra as Int
                // mPage.page counts from 1 while pageList counts from 0. For example, page 2 and
                // position 3 select pageList[1][3].
                val songInfos = pageList?.get(
                    mPage.page - 1
                )?.get(position)
                songInfos!!.mp3Bg = "" + data
                LogUtils.debug(
                    "mp3背景",
                    "相册,songInfos: " + songInfos.filename + ",data: " + data + ",data2: " + position
                )
                LogUtils.debug("已点1", "checkIndex: $checkIndex")
                // The song is updated in either tab, but the adapter is redrawn only while the
                // queued tab is shown.
                if (checkIndex == 0) {
                    adapter?.notifyDataSetChanged()
                }
            }
            2035 -> {
                val data4 = event.data as Int
                LogUtils.debug("已点2", "data: $data4,checkIndex: $checkIndex")
                // The event names a tab (0 or 1). A refresh with false keeps the current page
                // instead of jumping back to page 1.
                if (checkIndex == data4) {
                    refreshSongList(false)
                }
            }
            2036 -> {
                val data4 = event.data as Int
                LogUtils.debug("已点3", "预下载: $data4")
                if (checkIndex == 0) {
                    // Maps a song index to an adapter item, one item per page of 6. For example,
                    // index 13 gives 13 / 6 = 2.
                    adapter?.notifyItemChanged((data4 / pageSize))
                }
            }
        }
    }

    @Subscribe
    fun onUpdatePlaySongEvent(event: SongEntry) {
        updatePlaySongText(event.song)
    }

    // 随机播放列表
    private fun shufflePlaySongs(list:List<SongInfo>) {
        // Used only as a set of indexes already drawn; the string values carry nothing.
        val numberMap: HashMap<Int, String> = HashMap()
        val temp = ArrayList<SongInfo>()
        // Draws random indexes until every index has been used once, giving a permutation without
        // repeats. The bound reads queue.size, which equals list.size because the caller
        // passes queue itself. The number of draws grows with collisions: 6 songs need about
        // 15 draws on average.
        while (numberMap.size < SongQueueManager.queue.size) { // 不重复
            val index = (Math.random() * list.size).toInt()
            if (!numberMap.containsKey(index)) {
                numberMap[index] = ""
                temp.add(list[index])
            }
        }

        // list is the same object as queue, so temp must be fully built before the clear.
        // Clearing first would empty the source being shuffled.
        SongQueueManager.queue.clear()
        SongQueueManager.queue.addAll(temp)
        SongQueueManager.saveQueue()
    }

    //更新当前播放歌曲信息
    private fun updatePlaySongText(info: SongInfo?) {
        LogUtils.debug(
            "已点列表",
            "UpdatePlaySongTextEvent: " + info?.songname
        )
        // A null song shows the no-song string; otherwise the now-playing prefix is followed by
        // the song name.
        if (info == null) {
            playSongText.text = resources.getString(R.string.no_song)
        } else {
            playSongText.text = resources.getString(R.string.now_song_text) + info.songname
        }
    }

    //刷新歌曲列表
    private fun refreshSongList(isPageRecovery: Boolean) {
        pageList?.clear()

        // Stays an empty list if checkIndex is neither 0 nor 1, which leaves zero pages.
        var songList = mutableListOf<SongInfo>()
        when (checkIndex) {
            // Aliases the SongQueueManager list rather than copying it.
            0 -> songList = SongQueueManager.queue
            1 -> songList = SongQueueManager.sungSongs
        }
        val showSongs = SongListSplitter.partitionSongs(pageSize, songList)
        for (i in 0 until  showSongs.size) {
            pageList?.add(showSongs[i])
        }
        val realSize = pageList?.size
        LogUtils.debug("已点4", "songList: $realSize,songList: " + songList.size)
        // The adapter gets the tab index before the notify, so the rebind uses the right mode.
        adapter?.setCheckIndex(checkIndex)
        adapter?.notifyDataSetChanged()
        if (isPageRecovery) {
            mPage?.setPageAndTotal(1, realSize!!)
            mSongList?.scrollToPosition(0)
        } else {
            // 根据当前页码决定
            val page: Int = mPage!!.getPage()
            // Example: on page 4 of 4, if the list shrinks to 3 pages, 4 > 3 gives
            // setPageAndTotal(3, 3). An emptied list gives setPageAndTotal(0, 0).
            if (page <= pageList!!.size) {
                mPage?.setPageAndTotal(page, realSize!!)
            } else {
                mPage?.setPageAndTotal(realSize!!, realSize)
            }
        }
    }

    //初始化划页列表
    private fun initPageAndList() {
        //设置监听
        mPage.setOnPageChangeListener(object : PageView.OnPageChangeListener {
            // Only logs; page movement is done through onNext and onLast.
            override fun onPage(page: Int, direction: Int) {
                LogUtils.debug("mPage", "onPage测试触发速度")
            }

            // Takes the snapped item's adapter position plus one. It returns false when no view is
            // snapped or that position is past the end, and true once a scroll has started.
            // Example: with 3 pages and item 2 snapped, position 3 >= 3 returns false.
            override fun onNext(): Boolean {
                LogUtils.debug("mPage", "onNext测试触发速度")
                if (snapHelper.findSnapView(mSongList.layoutManager) != null) {
                    val currentItem = snapHelper.findSnapView(mSongList.layoutManager)
                    val position: Int = mSongList.layoutManager!!.getPosition(currentItem!!) + 1
                    if (position >= pageList!!.size) {
                        return false
                    }
                    mSongList.smoothScrollToPosition(position)
                    return true
                }
                return false
            }

            // Mirrors onNext: it moves to the snapped position minus one and returns false at item
            // 0 or when nothing is snapped.
            override fun onLast(): Boolean {
                LogUtils.debug("mPage", "onLast测试触发速度")
                if (snapHelper.findSnapView(mSongList.layoutManager) != null) {
                    val currentItem = snapHelper.findSnapView(mSongList.layoutManager)
                    val position: Int = mSongList.layoutManager!!.getPosition(currentItem!!) - 1
                    if (position < 0) {
                        return false
                    }
                    mSongList.smoothScrollToPosition(position)
                    return true
                }
                return false
            }
        })
        //设置数据
        adapter = AlreadyAddAdapter(R.layout.item_list_container, pageList, checkIndex)
        val mLayoutManager =
            LinearLayoutManager(activity)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        //RecyclerView配置
        mSongList.layoutManager = mLayoutManager
        mSongList.adapter = adapter
        //MyPageSnapHelper用于处理滑动列表到哪一页停止
        if (mSongList.onFlingListener == null) {
            LogUtils.debug("RecyclerView", "attachToRecyclerView")

            snapHelper.attachToRecyclerView(mSongList)
        }
        //RecyclerViewPageChangeListenerHelper监听RecyclerView的翻页状态（比如左右滑动时）
        //和每一页列表监听，和翻页操作
        mSongList.addOnScrollListener(RecyclerViewPageChangeListenerHelper(
            activity,
            snapHelper,
            object : RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
                override fun onLoadMore() {
                    LogUtils.debug("RecyclerViewScroll", "onLoadMore测试触发速度")
                }

                override fun onLoadUp() {
                    LogUtils.debug("RecyclerViewScroll", "onLoadUp测试触发速度")
                }

                override fun onRight() {
                    LogUtils.debug("RecyclerViewScroll", "onRight测试触发速度")
                    mPage.nextPage()
                }

                override fun onLeft() {
                    LogUtils.debug("RecyclerViewScroll", "onLeft测试触发速度")
                    mPage.previousPage()
                }
            }))
        //设置mSongList滑动到边缘的监听
        mSongList.setOnLoadListener(object : XRecyclerView.OnLoadListener {
            override fun onLast() {
                LogUtils.debug("LoadListener", "onLast测试触发速度")
                mPage.performLastClick()
            }

            override fun onNext() {
                LogUtils.debug("LoadListener", "onNext测试触发速度")
                mPage.performNextClick()
            }
        })
    }

}
