/*
 * Shows a tab page with up to three classify sections and fills them from ClassInfoRepository
 * after the page is laid out. doBusiness asks the repository for classifyLimit classifies. Its
 * callback replaces classifyList and hides the progress bar. It then loads tile images for the
 * first and third sections, and sets titles. The second section's three entries each drive a song
 * query, and each query's rows are appended to its own rank list, shown in a vertical
 * RecyclerView. Tile taps look up the ClassInfo at the same indices and post EventMessage 1002
 * with a fragment to open. Song-row taps check boxstate before animating the row into the song
 * queue, and an event with code 1006 redraws all three lists.
 */
package com.norverex.kcnew.ui.tabFragment

import android.graphics.Bitmap
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norverex.kcnew.R
import com.norverex.kcnew.adapter.NewSongRankAdapter
import com.norverex.kcnew.base.BaseFragment
import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.control.ApiConfig
import com.norverex.kcnew.control.SongQueueManager
import com.norverex.kcnew.database.ClassInfoRepository
import com.norverex.kcnew.database.callBack.ListClassifyCallBack
import com.norverex.kcnew.database.callBack.SongDataInfoCallBack
import com.norverex.kcnew.entity.ClassInfo
import com.norverex.kcnew.entity.SongDataInfo
import com.norverex.kcnew.entity.SongInfo
import com.norverex.kcnew.ui.addSongSinger.v.ISongNameView
import com.norverex.kcnew.ui.addSongSinger.v.SongNameFragment
import com.norverex.kcnew.ui.classify_fragment.v.ClassifyFragment
import com.norverex.kcnew.utils.AniManager
import com.norverex.kcnew.utils.ImageLoader
import com.norverex.kcnew.utils.KTVControlUtils
import com.norverex.kcnew.widget.LoadMoreView
import com.norverex.kcnew.widget.MyPageSnapHelper
import com.example.administrator.utilcode.LogUtils
import event2.EventMessage
import kotlinx.android.synthetic.main.fragment_tab_third.*
import org.greenrobot.eventbus.EventBus
import presenter.SongNamePresenter

/**
 * Implements ISongNameView for the SongNamePresenter below, and also acts as the click listener
 * that setListener registers on every tile and button.
 */
class TabThird2Fragment : BaseFragment(), ISongNameView {
    /**
     * Each adapter stays null until its initXRankList method runs. The query callbacks check this
     * to choose between notifying an existing adapter and building a new one.
     */
    var mSongFirstAdapter: NewSongRankAdapter? = null
    var mSongSecondAdapter: NewSongRankAdapter? = null
    var mSongThirdAdapter: NewSongRankAdapter? = null
    /**
     * Built when the fragment is constructed, so createPresenter hands back this same instance on
     * every call.
     */
    var presenter: SongNamePresenter = SongNamePresenter()

    override fun createPresenter(): Presenter<*> {
        return presenter
    }

    override fun toast(msg: String?) {

    }

    /**
     * This is replaced wholesale by the loader result in doBusiness. Until then it is empty, and
     * the tile clicks find nothing in it.
     */
    var classifyList: MutableList<ClassInfo>? = mutableListOf()//分类名称列表
    /**
     * Passed to loadClassTree as the number of classifies to fetch. The section code and click
     * routing only read indices 0 to 2, so larger values add entries that nothing displays.
     */
    var classifyLimit = 3 //获取顶部分类数量

    /**
     * Set in doBusiness to the display width in pixels minus 180. For example, a 1080-pixel-wide
     * display gives 900.
     */
    var itemWidth: Int = 0

    /**
     * Each adapter holds one of these lists by reference. The query callbacks append rows here and
     * then notify the adapter, so the adapter does not have to be rebuilt to show the rows.
     */
    var mSongFirstRankList : MutableList<SongInfo>? = mutableListOf()
    var mSongSecondRankList : MutableList<SongInfo>? = mutableListOf()
    var mSongThirdRankList : MutableList<SongInfo>? = mutableListOf()

    var snapHelper: MyPageSnapHelper = MyPageSnapHelper()


    override fun finishself() {

    }
    override fun getLayoutResId(): Int {

        return R.layout.fragment_tab_third
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, rootView: View?) {
    }

    /**
     * Runs the whole load: measure the display, show the progress bar, then do all view work
     * inside the loader callback, because the classify data only exists there.
     */
    override fun doBusiness() {
        val dm = DisplayMetrics()
        val windowManager = activity?.windowManager
        // If the fragment has no activity, dm keeps its zero width, and itemWidth becomes -180.
        windowManager?.defaultDisplay?.getMetrics(dm)
        val width = dm.widthPixels - 180
        itemWidth = width

        // Stays visible until the loader callback runs and hides it.
        pbPrimary.visibility = View.VISIBLE//显示
        ClassInfoRepository.loadClassTree(classifyLimit, object : ListClassifyCallBack{
            override fun onCallBack(infoList: MutableList<ClassInfo>?) {
                // The callback can arrive after the fragment's view is gone. Without this check,
                // the synthetic view lookups below would touch views that no longer exist.
                if (view == null) return
                classifyList = infoList


                // The cast needs a non-null list. An empty result gives 0, which skips the second
                // and third section blocks and hides the third section.
                val classifySize = classifyList?.size as Int
                //打印获取内容
                LogUtils.d("tab","size: $classifySize")

                // The bar is hidden before any section is filled, so it clears even when the
                // section code below throws.
                pbPrimary.visibility = View.GONE//消失

                // One try covers all three sections. An exception in the second section leaves
                // that section part-done and skips the whole third section, and only a log line
                // records it.
                try {

                    // The first classify fills up to six tiles. Missing entries leave their tiles
                    // on the fallback drawable, and the later sections still run.
                    if(classifySize > 0){
                        // Index 0 is the top section. getOrNull means a short or empty data list
                        // only leaves tiles on R.drawable.singer_none.
                        val currList = classifyList?.get(0)
                        val data = currList?.data

                        ImageLoader.getInstance().loadImage(activity, ApiConfig.baseUrl+ "/" + data?.getOrNull(0)?.picFile1, data?.getOrNull(0)?.picFile1, "classify/", ivFirst, -1, R.drawable.singer_none)
                        ImageLoader.getInstance().loadImage(activity, ApiConfig.baseUrl+ "/" + data?.getOrNull(1)?.picFile1, data?.getOrNull(1)?.picFile1, "classify/", ivSecond, -1, R.drawable.singer_none)
                        ImageLoader.getInstance().loadImage(activity, ApiConfig.baseUrl+ "/" + data?.getOrNull(2)?.picFile1, data?.getOrNull(2)?.picFile1, "classify/", ivThird, -1, R.drawable.singer_none)
                        ImageLoader.getInstance().loadImage(activity, ApiConfig.baseUrl+ "/" + data?.getOrNull(3)?.picFile1, data?.getOrNull(3)?.picFile1, "classify/", ivFourth, -1, R.drawable.singer_none)
                        ImageLoader.getInstance().loadImage(activity, ApiConfig.baseUrl+ "/" + data?.getOrNull(4)?.picFile1, data?.getOrNull(4)?.picFile1, "classify/", ivFifth, -1, R.drawable.singer_none)
                        ImageLoader.getInstance().loadImage(activity, ApiConfig.baseUrl+ "/" + data?.getOrNull(5)?.picFile1, data?.getOrNull(5)?.picFile1, "classify/", ivSixth, -1, R.drawable.singer_none)
                    }

                    // This section reads its entries with get and !!. With fewer than three
                    // entries in data, it throws into the catch below before any query starts.
                    if(classifySize > 1){
                        val currList = classifyList?.get(1)
                        val data = currList?.data

                        val classify1 = data?.get(0)
                        val classify2 = data?.get(1)
                        val classify3 = data?.get(2)

                        tvTitleSecond.text = classifyList?.get(1)?.lbname
                        ImageLoader.getInstance().loadImage(activity, ApiConfig.baseUrl+ "/" + classify1?.picFile1, classify1?.picFile1, "classify/", ivSecondFirst, -1, R.drawable.singer_none)
                        ImageLoader.getInstance().loadImage(activity, ApiConfig.baseUrl+ "/" + classify2?.picFile1, classify2?.picFile1, "classify/", ivSecondSecond, -1, R.drawable.singer_none)
                        ImageLoader.getInstance().loadImage(activity, ApiConfig.baseUrl+ "/" + classify3?.picFile1, classify3?.picFile1, "classify/", ivSecondThird, -1, R.drawable.singer_none)
                        //分别加载第1、2、3个配置的歌曲
                        initFirstRankList()
                        // The adapters are built here, before the queries run, so each query
                        // callback normally finds its adapter non-null and only notifies it.
                        initSecondRankList()
                        initThirdRankList()

                        //获取榜单歌曲
                        ClassInfoRepository.querySongsCustom(classify1!!.useTable ,classify1.whereStr ,"", "4",object :SongDataInfoCallBack{
                            // Runs when the first entry's query returns. A null result or null
                            // song list adds nothing, but the notify still runs. The "4" argument
                            // is passed unchanged to querySongsCustom.
                            override fun onCallBack(songDataInfo: SongDataInfo?) {
                                songDataInfo?.songInfoList?.let { mSongFirstRankList?.addAll(it) }
                                if(mSongFirstAdapter != null){
                                    mSongFirstAdapter?.notifyDataSetChanged()
                                }else{
                                    initFirstRankList()
                                }
                            }
                        })
                        // Same flow as the first query, but it uses the second entry's table and
                        // where clause and feeds mSongSecondRankList.
                        ClassInfoRepository.querySongsCustom(classify2!!.useTable ,classify2.whereStr ,"", "4",object :SongDataInfoCallBack{
                            override fun onCallBack(songDataInfo: SongDataInfo?) {
                                songDataInfo?.songInfoList?.let { mSongSecondRankList?.addAll(it) }
                                if(mSongSecondAdapter != null){
                                    mSongSecondAdapter?.notifyDataSetChanged()
                                }else{
                                    initSecondRankList()
                                }
                            }
                        })
                        // Same flow again for the third entry, feeding mSongThirdRankList.
                        ClassInfoRepository.querySongsCustom(classify3!!.useTable ,classify3.whereStr ,"", "4",object :SongDataInfoCallBack{
                            override fun onCallBack(songDataInfo: SongDataInfo?) {
                                songDataInfo?.songInfoList?.let { mSongThirdRankList?.addAll(it) }
                                if(mSongThirdAdapter != null){
                                    mSongThirdAdapter?.notifyDataSetChanged()
                                }else{
                                    initThirdRankList()
                                }
                            }
                        })
                    }

                    // Index 2 is the bottom section. It needs six entries in data, because get
                    // throws on a shorter list and the catch below swallows the error.
                    if(classifySize > 2){
                        val currList = classifyList?.get(2)
                        val data = currList?.data

                        tvTitleThird.text = classifyList?.get(2)?.lbname
                        ImageLoader.getInstance().loadImage(activity, ApiConfig.baseUrl+ "/" + data?.get(0)?.picFile1, data?.get(0)?.picFile1, "classify/", ivThirdFirst, -1, R.drawable.singer_none)
                        ImageLoader.getInstance().loadImage(activity, ApiConfig.baseUrl+ "/" + data?.get(1)?.picFile1, data?.get(1)?.picFile1, "classify/", ivThirdSecond, -1, R.drawable.singer_none)
                        ImageLoader.getInstance().loadImage(activity, ApiConfig.baseUrl+ "/" + data?.get(2)?.picFile1, data?.get(2)?.picFile1, "classify/", ivThirdThird, -1, R.drawable.singer_none)
                        ImageLoader.getInstance().loadImage(activity, ApiConfig.baseUrl+ "/" + data?.get(3)?.picFile1, data?.get(3)?.picFile1, "classify/", ivThirdFourth, -1, R.drawable.singer_none)
                        ImageLoader.getInstance().loadImage(activity, ApiConfig.baseUrl+ "/" + data?.get(4)?.picFile1, data?.get(4)?.picFile1, "classify/", ivThirdFifth, -1, R.drawable.singer_none)
                        ImageLoader.getInstance().loadImage(activity, ApiConfig.baseUrl+ "/" + data?.get(5)?.picFile1, data?.get(5)?.picFile1, "classify/", ivThirdSixth, -1, R.drawable.singer_none)
                    }else{
                        // With two or fewer classifies, the title, the more button and all six
                        // tiles are hidden, so btnMoreThird cannot be tapped.
                        btnMoreThird.visibility = View.GONE
                        tvTitleThird.visibility = View.GONE
                        ivThirdFirst.visibility = View.GONE
                        ivThirdSecond.visibility = View.GONE
                        ivThirdThird.visibility = View.GONE
                        ivThirdFourth.visibility = View.GONE
                        ivThirdFifth.visibility = View.GONE
                        ivThirdSixth.visibility = View.GONE
                    }


                }catch (e : Exception){
                    // Logs the message only. The views filled before the throw keep their content.
                    LogUtils.e("首页第三","初始化失败："+e.message)
                }
            }
        })

    }

    /**
     * Only code 1006 is handled, by redrawing all three lists from their current rows. Every other
     * code is ignored here.
     */
    override fun onEvent(event: EventMessage<*>) {
        if(event.code == 1006){
            mSongFirstAdapter?.notifyDataSetChanged()
            mSongSecondAdapter?.notifyDataSetChanged()
            mSongThirdAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Each call builds a fresh adapter over mSongFirstRankList and attaches it to rvSecondFirst,
     * replacing the adapter set by any earlier call.
     */
    private fun initFirstRankList() {
        mSongFirstAdapter = NewSongRankAdapter(R.layout.item_song_rank, mSongFirstRankList)
        val mLayoutManagerSinger = LinearLayoutManager(activity)
        mLayoutManagerSinger.orientation = LinearLayoutManager.VERTICAL
        rvSecondFirst.layoutManager = mLayoutManagerSinger
        rvSecondFirst.adapter = mSongFirstAdapter
        mSongFirstAdapter?.setLoadMoreView(LoadMoreView())
        mSongFirstAdapter?.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // boxstate "0" posts 1040, any value other than "0" or "2" posts 1051, and only
                // "2" lets the tap queue the song.
                if(KTVControlUtils.getInstance().logInfo.data.parameters.boxstate == "0"){
                    EventBus.getDefault().post(EventMessage<Any>(1040))
                }else if(KTVControlUtils.getInstance().logInfo.data.parameters.boxstate != "2"){
                    EventBus.getDefault().post(EventMessage<Any>(1051))
                }else{
                    // Recolors the tapped row's song name to mark it as picked. The row is looked
                    // up through the adapter by its position in rvSecondFirst.
                    val itemViewtextView = mSongFirstAdapter!!.getViewByPosition(rvSecondFirst, position, R.id.tvSongName) as TextView
                    itemViewtextView.setTextColor(resources.getColor(R.color.color_FFF603))

                    // 获取点击位置
                    val location = IntArray(2)
                    // The window position is taken now, before the asynchronous capture, so the
                    // queue call gets where the tap happened.
                    view.getLocationInWindow(location)
                    AniManager.captureView(activity, view, object : AniManager.OnBitmapListener {
                        override fun onFinish(bitmap: Bitmap) {
                            // The song is read from the list by the tap position when the bitmap
                            // is ready. The captured bitmap and location go along with it to
                            // SongQueueManager.
                            SongQueueManager.addToQueue(activity, bitmap, mSongFirstRankList?.get(position), location)
                        }
                    })
                }


            }
        })
    }
    /**
     * Same setup as initFirstRankList, but bound to mSongSecondRankList and rvSecondSecond. It
     * also logs the adapter it creates.
     */
    private fun initSecondRankList() {
        mSongSecondAdapter = NewSongRankAdapter(R.layout.item_song_rank, mSongSecondRankList)
        LogUtils.d("tag","mSongSecondAdapter1: "+mSongSecondAdapter)
        val mLayoutManagerSinger = LinearLayoutManager(activity)
        mLayoutManagerSinger.orientation = LinearLayoutManager.VERTICAL
        rvSecondSecond.layoutManager = mLayoutManagerSinger
        rvSecondSecond.adapter = mSongSecondAdapter
        mSongSecondAdapter?.setLoadMoreView(LoadMoreView())
        mSongSecondAdapter?.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Same boxstate gate as the first list: "0" posts 1040, anything but "2" posts
                // 1051.
                if(KTVControlUtils.getInstance().logInfo.data.parameters.boxstate == "0"){
                    EventBus.getDefault().post(EventMessage<Any>(1040))
                }else if(KTVControlUtils.getInstance().logInfo.data.parameters.boxstate != "2"){
                    EventBus.getDefault().post(EventMessage<Any>(1051))
                }else{
                    LogUtils.d("tag","mSongSecondAdapter2: "+mSongSecondAdapter)
                    val itemViewtextView = mSongSecondAdapter!!.getViewByPosition(rvSecondSecond, position, R.id.tvSongName) as TextView
                    itemViewtextView.setTextColor(resources.getColor(R.color.color_FFF603))

                    // 获取点击位置
                    val location = IntArray(2)
                    view.getLocationInWindow(location)
                    AniManager.captureView(activity, view, object : AniManager.OnBitmapListener {
                        override fun onFinish(bitmap: Bitmap) {
                            // Queues the song at the tapped position from the second rank list.
                            SongQueueManager.addToQueue(activity, bitmap, mSongSecondRankList?.get(position), location)
                        }
                    })
                }

            }
        })
    }
    /**
     * Same setup as initFirstRankList, bound to mSongThirdRankList and rvSecondThird.
     */
    private fun initThirdRankList() {
        mSongThirdAdapter = NewSongRankAdapter(R.layout.item_song_rank, mSongThirdRankList)
        val mLayoutManagerSinger = LinearLayoutManager(activity)
        mLayoutManagerSinger.orientation = LinearLayoutManager.VERTICAL
        rvSecondThird.layoutManager = mLayoutManagerSinger
        rvSecondThird.adapter = mSongThirdAdapter
        mSongThirdAdapter?.setLoadMoreView(LoadMoreView())
        mSongThirdAdapter?.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Same boxstate gate as the other two lists.
                if(KTVControlUtils.getInstance().logInfo.data.parameters.boxstate == "0"){
                    EventBus.getDefault().post(EventMessage<Any>(1040))
                }else if(KTVControlUtils.getInstance().logInfo.data.parameters.boxstate != "2"){
                    EventBus.getDefault().post(EventMessage<Any>(1051))
                }else {
                    val itemViewtextView = mSongThirdAdapter!!.getViewByPosition(rvSecondThird, position, R.id.tvSongName) as TextView
                    itemViewtextView.setTextColor(resources.getColor(R.color.color_FFF603))

                    // 获取点击位置
                    val location = IntArray(2)
                    view.getLocationInWindow(location)
                    AniManager.captureView(activity, view, object : AniManager.OnBitmapListener {
                        override fun onFinish(bitmap: Bitmap) {
                            // Queues the song at the tapped position from the third rank list.
                            SongQueueManager.addToQueue(activity, bitmap, mSongThirdRankList?.get(position), location)
                        }
                    })
                }


            }
        })
    }

    override fun loadLazyData() {

    }

    /**
     * Registers this fragment on the six top tiles, both more buttons, all nine section tiles and
     * mReturnTop, and onWidgetClick routes each tap by view id.
     */
    override fun setListener() {
        ivFirst.setOnClickListener(this)
        ivSecond.setOnClickListener(this)
        ivThird.setOnClickListener(this)
        ivFourth.setOnClickListener(this)
        ivFifth.setOnClickListener(this)
        ivSixth.setOnClickListener(this)
        btnMoreSecond.setOnClickListener(this)
        btnMoreThird.setOnClickListener(this)
        ivSecondFirst.setOnClickListener(this)
        ivSecondSecond.setOnClickListener(this)
        ivSecondThird.setOnClickListener(this)
        ivThirdFirst.setOnClickListener(this)
        ivThirdSecond.setOnClickListener(this)
        ivThirdThird.setOnClickListener(this)
        ivThirdFourth.setOnClickListener(this)
        ivThirdFifth.setOnClickListener(this)
        ivThirdSixth.setOnClickListener(this)


        mReturnTop.setOnClickListener(this)
    }

    /**
     * Maps each view id to a classify index and an entry index. Every lookup uses getOrNull, so a
     * tap on a tile with no matching entry does nothing.
     */
    override fun onWidgetClick(view: View?) {
        when (view?.id) {

            R.id.mReturnTop -> {
                // Posts code 2043 with no payload.
                EventBus.getDefault().post(EventMessage<Any>(2043))
            }
            // Top tiles map to classify 0, entries 0 to 5, in the same order as the image loads in
            // doBusiness.
            R.id.ivFirst -> {//分类1歌曲
                classifyList?.getOrNull(0)?.data?.getOrNull(0)?.let { showSongNameFragment(it) }
            }
            R.id.ivSecond -> {//分类1歌曲
                classifyList?.getOrNull(0)?.data?.getOrNull(1)?.let { showSongNameFragment(it) }
            }
            R.id.ivThird -> {//分类1歌曲
                classifyList?.getOrNull(0)?.data?.getOrNull(2)?.let { showSongNameFragment(it) }
            }
            R.id.ivFourth -> {//分类1歌曲
                classifyList?.getOrNull(0)?.data?.getOrNull(3)?.let { showSongNameFragment(it) }
            }
            R.id.ivFifth -> {//分类1歌曲
                classifyList?.getOrNull(0)?.data?.getOrNull(4)?.let { showSongNameFragment(it) }
            }
            R.id.ivSixth -> {//分类1歌曲
                classifyList?.getOrNull(0)?.data?.getOrNull(5)?.let { showSongNameFragment(it) }
            }

            // Second-section tiles map to classify 1, entries 0 to 2. These are the same entries
            // whose queries fill the three rank lists.
            R.id.ivSecondFirst -> {//分类2歌曲
                classifyList?.getOrNull(1)?.data?.getOrNull(0)?.let { showSongNameFragment(it) }
            }
            R.id.ivSecondSecond -> {//分类2歌曲
                classifyList?.getOrNull(1)?.data?.getOrNull(1)?.let { showSongNameFragment(it) }
            }
            R.id.ivSecondThird -> {//分类2歌曲
                classifyList?.getOrNull(1)?.data?.getOrNull(2)?.let { showSongNameFragment(it) }
            }
            // Third-section tiles map to classify 2, entries 0 to 5.
            R.id.ivThirdFirst -> {//分类3歌曲
                classifyList?.getOrNull(2)?.data?.getOrNull(0)?.let { showSongNameFragment(it) }
            }
            R.id.ivThirdSecond -> {//分类3歌曲
                classifyList?.getOrNull(2)?.data?.getOrNull(1)?.let { showSongNameFragment(it) }
            }
            R.id.ivThirdThird -> {//分类3歌曲
                classifyList?.getOrNull(2)?.data?.getOrNull(2)?.let { showSongNameFragment(it) }
            }
            R.id.ivThirdFourth -> {//分类3歌曲
                classifyList?.getOrNull(2)?.data?.getOrNull(3)?.let { showSongNameFragment(it) }
            }
            R.id.ivThirdFifth -> {//分类3歌曲
                classifyList?.getOrNull(2)?.data?.getOrNull(4)?.let { showSongNameFragment(it) }
            }
            R.id.ivThirdSixth -> {//分类3歌曲
                classifyList?.getOrNull(2)?.data?.getOrNull(5)?.let { showSongNameFragment(it) }
            }

            R.id.btnMoreSecond -> {//分类2
                // This needs at least two classifies to have loaded. btnMoreSecond is never
                // hidden, so a tap before the list fills does nothing.
                classifyList?.getOrNull(1)?.let { EventBus.getDefault().post(EventMessage(1002, ClassifyFragment.newInstance(it.themeName))) }
            }
            R.id.btnMoreThird -> {//分类3
                // btnMoreThird is hidden when fewer than three classifies exist. A tap before
                // the list fills does nothing.
                classifyList?.getOrNull(2)?.let { EventBus.getDefault().post(EventMessage(1002, ClassifyFragment.newInstance(it.themeName))) }
            }


        }
    }

    //跳转歌名列表
    fun showSongNameFragment(info: ClassInfo) {
        // Posts code 1002 carrying a new SongNameFragment. It passes the entry's whereStr, lbname,
        // an empty string and useTable, in that order.
        EventBus.getDefault().post(EventMessage(1002, SongNameFragment.newInstance(
                info.whereStr,
                info.lbname,
                "",
                info.useTable
        )))
    }

    /**
     * Only calls the base class. The adapters, lists and classifyList stay set on the fragment
     * instance after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
