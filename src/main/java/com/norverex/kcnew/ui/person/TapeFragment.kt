/*
 * Shows one of two song lists held by SongQueueManager, local or network, split into pages of
 * pageSize songs, one page per item in a horizontal RecyclerView that MyPageSnapHelper snaps page
 * by page, with a PageView indicator kept in step in both directions. doBusiness fills the
 * now-playing text, wires the list and pager, then clicks mLocal so onWidgetClick loads the local
 * list from page one. reloadSongList refills in place the songGroups list handed to TapeAdapter
 * and then notifies it. Event code 2037 reloads the current list but keeps the page, and SongEntry
 * events refresh the now-playing text. The other buttons post EventMessage 1002 with a new
 * fragment, or open a dialog when boxstate is not "0".
 */
package com.norverex.kcnew.ui.person

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.administrator.utilcode.LogUtils
import com.norverex.kcnew.R
import com.norverex.kcnew.adapter.TapeAdapter
import com.norverex.kcnew.base.BaseFragment
import com.norverex.kcnew.base.IBaseFragmentDialog
import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.control.SongQueueManager
import com.norverex.kcnew.entity.SongInfo
import com.norverex.kcnew.ui.activitys.HomeActivity
import com.norverex.kcnew.ui.already_add.AlreadyAddFragment
import com.norverex.kcnew.ui.search.v.SearchFragment
import com.norverex.kcnew.utils.KTVControlUtils
import com.norverex.kcnew.utils.SongListSplitter
import com.norverex.kcnew.widget.MyPageSnapHelper
import com.norverex.kcnew.widget.PageView
import com.norverex.kcnew.widget.RecyclerViewPageChangeListenerHelper
import com.norverex.kcnew.widget.ScaleContainer
import com.norverex.kcnew.widget.XRecyclerView
import com.norverex.kcnew.widget.dialog.BuyDialog
import com.norverex.kcnew.widget.dialog.PhoneDialog
import event2.EventMessage
import java.math.BigDecimal
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import player.model.SongEntry
import presenter.classify.ClassifyBasePresenter

class TapeFragment : BaseFragment() {
    /**
     * 0 selects SongQueueManager.localTapeSongs and 1 selects SongQueueManager.netTapeSongs. Any other value
     * loads an empty list.
     */
    private var listType = 0//当前列表类型
    private var adapter: TapeAdapter? = null
    var dataReady = false
    /**
     * Anonymous presenter instance that createPresenter hands back.
     */
    var classifyPresenter: ClassifyBasePresenter = object : ClassifyBasePresenter() {}

    /**
     * Each element is one page of at most pageSize songs; this same instance is passed to
     * TapeAdapter, so it is cleared and refilled rather than replaced.
     */
    var songGroups: MutableList<List<SongInfo>>? = ArrayList()

    /**
     * Group size passed to SongListSplitter.partitionSongs.
     */
    private val pageSize = 5
    /**
     * Shared by the page-flip callbacks, which ask it for the currently snapped page, and by the
     * scroll helper built in initSongList.
     */
    var snapHelper = MyPageSnapHelper()

    /**
     * Gives the unselected tab icon the px_477 by px_247 size; setSelectedIconSize gives the
     * active one the larger px_528 by px_274.
     */
    private fun setNormalIconSize(view: View) {
        val layoutParams = view.layoutParams
        layoutParams.width = resources.getDimension(R.dimen.px_477).toInt()
        layoutParams.height = resources.getDimension(R.dimen.px_247).toInt()
        view.layoutParams = layoutParams
    }

    /**
     * A null song shows the no_song text; otherwise the now_song_text prefix is followed by the
     * song name.
     */
    private fun showPlayingSong(info: SongInfo?) {
        LogUtils.log("已点列表", "UpdatePlaySongTextEvent: " + info?.songname)
        if (info == null) {
            requireView().findViewById<TextView>(R.id.playSongText).text =
                    resources.getString(R.string.no_song)

        } else {
            requireView().findViewById<TextView>(R.id.playSongText).text =
                    (resources.getString(R.string.now_song_text).toString() + info.songname)
        }
    }

    /**
     * isPageRecovery true resets the indicator to page 1 and scrolls to the first page, as used
     * when switching tabs; false keeps the current page but clamps it to the new page count.
     */
    private fun reloadSongList(isPageRecovery: Boolean) {
        songGroups?.clear()
        var songList: List<SongInfo> = ArrayList()
        if (listType == 0) {
            songList = SongQueueManager.localTapeSongs
        } else if (listType == 1) {
            songList = SongQueueManager.netTapeSongs
        }
        val partitionedSongs = SongListSplitter.partitionSongs(pageSize, songList)
        // Copies the groups into songGroups one by one so the adapter's list object stays the
        // same.
        for (i in partitionedSongs.indices) {
            songGroups?.add(partitionedSongs[i])
        }
        val size = songGroups?.size
        LogUtils.log("已点列表", "songList: $size,songList: " + songList.size)
        adapter?.notifyDataSetChanged()
        if (isPageRecovery) {
            if (requireView().findViewById<PageView>(R.id.mPage) != null) {
                requireView().findViewById<PageView>(R.id.mPage).setPageAndTotal(1, size!!)
            }
            if (requireView().findViewById<XRecyclerView>(R.id.mSongList) != null) {
                requireView().findViewById<XRecyclerView>(R.id.mSongList).scrollToPosition(0)
            }
        } else {
            val page: Int = requireView().findViewById<PageView>(R.id.mPage).page
            // Example: indicator on page 4 while the list now has 3 groups gives
            // setPageAndTotal(3, 3); an emptied list with page 1 gives page 0 of 0.
            if (page <= songGroups!!.size) {
                if (requireView().findViewById<PageView>(R.id.mPage) != null) {
                    requireView().findViewById<PageView>(R.id.mPage).setPageAndTotal(page, size!!)
                }
            } else {
                if (requireView().findViewById<PageView>(R.id.mPage) != null) {
                    requireView().findViewById<PageView>(R.id.mPage).setPageAndTotal(size!!, size)
                }
            }
        }
    }

    private fun initSongList() {
        requireView().findViewById<PageView>(R.id.mPage).setOnPageChangeListener(object : PageView.OnPageChangeListener {
                    override fun onLast(): Boolean {
                        LogUtils.log("mPage", "onLast测试触发速度")
                        // Uses the snapped child as the current page index; with no snapped view
                        // nothing scrolls and false is returned.
                        if (snapHelper.findSnapView(requireView().findViewById<XRecyclerView>(R.id.mSongList).layoutManager) != null) {
                            val snapView = snapHelper.findSnapView(requireView().findViewById<XRecyclerView>(R.id.mSongList).layoutManager)
                            val manager = requireView().findViewById<XRecyclerView>(R.id.mSongList).layoutManager
                            val position = manager!!.getPosition(snapView!!) - 1
                            // On the first page the target is -1, so no scroll happens.
                            if (position < 0) {
                                return false
                            }
                            requireView().findViewById<XRecyclerView>(R.id.mSongList).smoothScrollToPosition(position)
                            return true
                        }
                        return false
                    }

                    override fun onNext(): Boolean {
                        LogUtils.log("mPage", "onNext测试触发速度")
                        if (snapHelper.findSnapView(requireView().findViewById<XRecyclerView>(R.id.mSongList).layoutManager) != null) {
                            val snapView = snapHelper.findSnapView(requireView().findViewById<XRecyclerView>(R.id.mSongList).layoutManager)
                            val manager = requireView().findViewById<XRecyclerView>(R.id.mSongList).layoutManager
                            // Example: with 3 groups and the snap on position 2 the target is 3,
                            // which is out of range, so false is returned.
                            val position = manager!!.getPosition(snapView!!) + 1
                            if(position >= songGroups!!.size){
                                return false
                            }
                            requireView().findViewById<XRecyclerView>(R.id.mSongList).smoothScrollToPosition(position)
                            return true
                        }
                        return false
                    }

                    override fun onPage(page: Int, direction: Int) {
                        LogUtils.log("mPage", "onPage测试触发速度")
                    }
                }
            )

        // The adapter gets the listType value current at this moment, which is 0 on the first
        // call.
        adapter = TapeAdapter(R.layout.item_list_container, songGroups, listType)
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<XRecyclerView>(R.id.mSongList).layoutManager = linearLayoutManager
        requireView().findViewById<XRecyclerView>(R.id.mSongList).adapter = adapter
        // SnapHelper.attachToRecyclerView throws if a different OnFlingListener is already set, so
        // it is only attached when none exists.
        if (requireView().findViewById<XRecyclerView>(R.id.mSongList).onFlingListener == null) {
            LogUtils.log("RecyclerView", "attachToRecyclerView")
            snapHelper.attachToRecyclerView(requireView().findViewById<XRecyclerView>(R.id.mSongList))
        }
        // Swipes that settle on a neighbouring page move the PageView back or forward, keeping the
        // indicator in step with touch scrolling.
        val helper = RecyclerViewPageChangeListenerHelper(activity, snapHelper, object : RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
                    override fun onLeft() {
                        LogUtils.log("RecyclerViewScroll", "onLeft测试触发速度")
                        requireView().findViewById<PageView>(R.id.mPage).previousPage()
                    }

                    override fun onRight() {
                        LogUtils.log("RecyclerViewScroll", "onRight测试触发速度")
                        requireView().findViewById<PageView>(R.id.mPage).nextPage()
                    }

                    override fun onLoadMore() {
                        LogUtils.log("RecyclerViewScroll", "onLoadMore测试触发速度")
                    }

                    override fun onLoadUp() {
                        LogUtils.log("RecyclerViewScroll", "onLoadUp测试触发速度")
                    }
                }
            )
        requireView().findViewById<XRecyclerView>(R.id.mSongList)
            .addOnScrollListener(helper)
        // Forwards the list's edge load events to the PageView's last and next click handlers.
        requireView().findViewById<XRecyclerView>(R.id.mSongList).setOnLoadListener(object : XRecyclerView.OnLoadListener {
                    override fun onLast() {
                        LogUtils.log("LoadListener", "onLast测试触发速度")
                        requireView().findViewById<PageView>(R.id.mPage).performLastClick()
                    }

                    override fun onNext() {
                        LogUtils.log("LoadListener", "onNext测试触发速度")
                        requireView().findViewById<PageView>(R.id.mPage).performNextClick()
                    }
                }
            )
    }

    private fun setSelectedIconSize(view: View) {
        val layoutParams = view.layoutParams
        layoutParams.width = resources.getDimension(R.dimen.px_528).toInt()
        layoutParams.height = resources.getDimension(R.dimen.px_274).toInt()
        view.layoutParams = layoutParams
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
    }

    /**
     * Order matters: initSongList creates the adapter and the pager listener before the mLocal
     * click loads data. The click only reaches onWidgetClick if setListener has already registered
     * this fragment on mLocal.
     */
    override fun doBusiness() {
        showPlayingSong((activity as HomeActivity).getCurrentSong());
        initSongList()
        requireView().findViewById<ImageView>(R.id.mLocal).performClick();
    }

    override fun loadLazyData() {}

    override fun getLayoutResId(): Int {
        return R.layout.fragment_tape
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(eventMessage: EventMessage<*>) {
        when (eventMessage.code) {
            2037 -> {
                reloadSongList(false)
            }
        }
    }

    /**
     * Each int goes through its Double string form into BigDecimal, and the quotient is rounded
     * half-up to scale decimal places, e.g. 7, 3, 2 gives 2.33. A zero valueTwo makes
     * BigDecimal.divide throw ArithmeticException.
     */
    fun divideWithScale(valueOne: Int, valueTwo: Int, scale: Int): Double {
        val decimalOne = BigDecimal(valueOne.toDouble().toString())
        val decimalTwo = BigDecimal(valueTwo.toDouble().toString())
        return decimalOne.divide(decimalTwo, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }
// 点击监听

    override fun onWidgetClick(view: View?) {
        // Dispatches on the clicked view's id; a null view matches no branch.
        when (view?.id) {
            R.id.mHome -> {
                LogUtils.log("回到首页")
                // Posts code 1019 with no payload.
                EventBus.getDefault().post(EventMessage<Any?>(1019))
            }
            R.id.mSelectSongLayout -> {
                // Code 1002 carries a newly created fragment instance for the receiver to show.
                EventBus.getDefault().post(EventMessage(1002,
                        AlreadyAddFragment()))
            }
            R.id.mPerson -> {
                EventBus.getDefault().post(EventMessage(1002,
                        PersonFragment()))
            }

            R.id.mPay -> {
                val boxstate = KTVControlUtils.getInstance().logInfo.data.parameters.boxstate
                LogUtils.log("套餐", "boxstate: $boxstate")
                // With boxstate "0" the person page is opened; any other value shows BuyDialog
                // instead.
                if (boxstate.equals("0")) {
                    EventBus.getDefault().post(EventMessage(1002,
                            PersonFragment()))
                } else {
                    // 在fragment中打开弹窗
                    val dialogFragmentB: IBaseFragmentDialog = BuyDialog()
                    // 显示弹窗
                    dialogFragmentB.show(activity!!.supportFragmentManager, "BuyDialog")
                }
            }

            // The tapped tab is enlarged, the other shrunk, then the chosen list loads from page
            // one.
            R.id.mNet -> {
                setSelectedIconSize(requireView().findViewById<ImageView>(R.id.mNet))
                setNormalIconSize(requireView().findViewById<ImageView>(R.id.mLocal))
                listType = 1
                reloadSongList(true)
            }

            R.id.mLocal -> {
                setSelectedIconSize(requireView().findViewById<ImageView>(R.id.mLocal))
                setNormalIconSize(requireView().findViewById<ImageView>(R.id.mNet))
                listType = 0
                reloadSongList(true)
            }

            // HomeActivity updates its video scale before the back press is performed.
            R.id.mBack -> {
                LogUtils.log("幻影", "PersonFragment")
                (getActivity() as HomeActivity?)!!.updateVideoScale()
                getActivity()!!.onBackPressed()
            }

            R.id.mSearch -> {
                EventBus.getDefault().post(EventMessage<Any>(1002, SearchFragment()))
            }

            R.id.mPhone -> {
                val boxstate = KTVControlUtils.getInstance().logInfo.data.parameters.boxstate
                // With boxstate "0" a new TapeFragment is posted with code 1002; otherwise
                // PhoneDialog is shown.
                if (boxstate.equals("0")) {
                    EventBus.getDefault().post(
                            EventMessage(1002,
                                    TapeFragment()))
                } else {
                    // 在fragment中打开弹窗
                    val dialogFragmentB: IBaseFragmentDialog = PhoneDialog()
                    // 显示弹窗
                    dialogFragmentB.show(activity!!.supportFragmentManager, "PhoneDialog")
                }
            }

        }
    }

    /**
     * Registers this fragment as the click listener on all nine controls; their clicks are sorted
     * by id in onWidgetClick.
     */
    override fun setListener() {
        requireView().findViewById<ImageView>(R.id.mLocal).setOnClickListener(this);
        requireView().findViewById<ImageView>(R.id.mNet).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.mBack).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.mPay).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.mSearch).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.mSelectSongLayout).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.mPhone).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.mPerson).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.mHome).setOnClickListener(this)
    }

    @Subscribe
    fun onUpdatePlaySongEvent(event: SongEntry) {
        showPlayingSong(event.song)
    }

    override fun createPresenter(): Presenter<*> {
        return classifyPresenter;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
