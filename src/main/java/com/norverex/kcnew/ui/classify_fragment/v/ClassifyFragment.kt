/*
 * Shows a two-level category browser: a vertical list of theme names and a four-column grid of the
 * categories under the selected theme, both loaded through ClassInfoRepository callbacks.
 * doBusiness loads the theme names and builds or refreshes the list, then picks the theme passed
 * to newInstance, or the first theme, and calls fetchClassData to fill the grid. Each adapter is
 * created on the first successful load with typeNames or classInfos, and later loads clear and
 * refill those same list objects before calling notifyDataSetChanged. Clicks open other screens by
 * posting an EventMessage with code 1002 and a new fragment on EventBus, and a text line shows the
 * current song, updated by SongEntry events.
 */
package com.norverex.kcnew.ui.classify_fragment.v

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.administrator.utilcode.LogUtils
import com.norverex.kcnew.R
import com.norverex.kcnew.adapter.ClassAdapter
import com.norverex.kcnew.adapter.TypeAdapter
import com.norverex.kcnew.app.PcApplication
import com.norverex.kcnew.base.BaseFragment
import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.database.ClassInfoRepository
import com.norverex.kcnew.database.callBack.ListClassifyCallBack
import com.norverex.kcnew.database.callBack.ListTypeCallBack
import com.norverex.kcnew.entity.ClassInfo
import com.norverex.kcnew.entity.SongInfo
import presenter.classify.ClassifyBasePresenter
import com.norverex.kcnew.ui.activitys.HomeActivity
import com.norverex.kcnew.ui.addSongSinger.v.SongNameFragment
import com.norverex.kcnew.ui.already_add.AlreadyAddFragment
import com.norverex.kcnew.ui.person.PersonFragment
import com.norverex.kcnew.ui.search.v.SearchFragment
import com.norverex.kcnew.utils.KTVControlUtils
import com.norverex.kcnew.widget.LoadMoreView
import com.norverex.kcnew.widget.dialog.BuyDialog
import com.norverex.kcnew.widget.dialog.PhoneDialog
import kotlinx.android.synthetic.main.fragment_classify.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import event2.EventMessage
import player.model.SongEntry

class ClassifyFragment : BaseFragment() {

    /**
     * Stays null until the first theme-name callback calls initTypeRecycler; the callbacks use
     * null to decide between building the list and only refreshing it.
     */
    var typeAdapter: TypeAdapter? = null
    /**
     * Null until the first category load calls initClassRecycler, and used the same way for the
     * grid.
     */
    var classAdapter: ClassAdapter? = null
    /**
     * Anonymous subclass returned as is by createPresenter.
     */
    var presenter: ClassifyBasePresenter = object : ClassifyBasePresenter() {}

    /**
     * Name of the selected theme. It is overwritten by initData with the "themeName" argument,
     * which is null when there is no bundle or key; null or "" both mean no theme is chosen, so
     * the first loaded theme is used.
     */
    var themeName: String?=""
    /**
     * The list object handed to TypeAdapter; loads only clear and refill it and never replace it.
     */
    var typeNames: MutableList<String>? = ArrayList(0)
    /**
     * The list object handed to ClassAdapter, refilled in place by fetchClassData.
     */
    var classInfos: MutableList<ClassInfo>? = ArrayList(0)
    override fun getLayoutResId(): Int {
        return R.layout.fragment_classify
    }

    override fun initData(bundle: Bundle?) {
        themeName = bundle?.getString("themeName")
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

    }

    /**
     * Runs once, from the theme-name callback after typeNames is filled, so indexOf below can find
     * the passed theme.
     */
    private fun initTypeRecycler() {
        typeAdapter = TypeAdapter(R.layout.item_type, typeNames)
        val manager = LinearLayoutManager(activity)
        manager.orientation = RecyclerView.VERTICAL
        primaryDirectory.layoutManager = manager
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.view_singer_no, null)
        typeAdapter?.setEmptyView(emptyView)
        primaryDirectory.adapter = typeAdapter
        typeAdapter?.setLoadMoreView(LoadMoreView())
        // Only the third of the four values passed to the decoration is nonzero, and it comes from
        // the px_57 dimension.
        primaryDirectory.addItemDecoration(
            SongNameFragment.SongListItemDecoration2(
                0,
                0,
                PcApplication.getApplication().resources.getDimensionPixelSize(R.dimen.px_57),
                0
            )
        )
        // indexOf gives -1 when the name is not in typeNames, and that value is passed to
        // setSelectedPosition as it is.
        themeName?.let {
            if (it != "") {
                val index = typeNames?.indexOf(it)
                LogUtils.log("tab", "index: $index")
                typeAdapter?.setSelectedPosition(index!!)
            }
        }
        // A tap marks the row, redraws the list, stores that row's name as themeName and reloads
        // the grid for it.
        typeAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                LogUtils.log("tab", "position: $i")
                typeAdapter?.setSelectedPosition(i)
                typeAdapter?.notifyDataSetChanged()
                themeName = typeNames!![i]
                fetchClassData()
            }

        })
    }

    /**
     * Shows pbSecondary, then loads the categories for the current themeName; the callback hides
     * the spinner again.
     */
    private fun fetchClassData() {
        pbSecondary.visibility=View.VISIBLE
        ClassInfoRepository.loadClassifyByTheme(themeName, object : ListClassifyCallBack {
            override fun onCallBack(infoList: MutableList<ClassInfo>?) {
                // The result can come back after the fragment has left its activity or lost its
                // view. In that case the data and views are left untouched.
                if (activity != null && view != null) {

                    // Clearing before adding replaces the old theme's categories; a null result
                    // leaves the grid empty, which shows the empty view.
                    classInfos?.clear()
                    infoList?.let {
                        classInfos?.addAll(it)
                    }
                    LogUtils.log("新歌排行", "size: ${classInfos?.size}")
                    pbSecondary.visibility=View.GONE
                    // The first result builds the grid; later results only notify the existing
                    // adapter.
                    if (classAdapter != null) {
                        classAdapter?.notifyDataSetChanged()
                    } else {
                        initClassRecycler()
                    }
                }
            }

        })
    }

    private fun initClassRecycler() {
        classAdapter = ClassAdapter(R.layout.item_class, classInfos)
        val layoutManager = GridLayoutManager(activity, 4)
        SecondaryDirectory.layoutManager = layoutManager
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.view_singer_no, null)
        classAdapter?.setEmptyView(emptyView)
        // With 4 columns and spacing 37 and no outer edge, each item gets 37 pixels of horizontal
        // gap shared between neighbours and a top gap on every row but the first.
        SecondaryDirectory.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                37, false
            )
        )
        SecondaryDirectory.adapter = classAdapter
        classAdapter?.setLoadMoreView(LoadMoreView())
        // The click posts a SongNameFragment built from the tapped ClassInfo; null whereStr,
        // lbname or useTable fields are passed as "".
        classAdapter?.setOnItemClickListener(object : ClassAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                LogUtils.log("tab", "position: $position")
                EventBus.getDefault().post(
                    EventMessage(
                        1002,
                        SongNameFragment.newInstance(
                            classInfos!![position].whereStr ?: "",
                            classInfos!![position].lbname ?: "",
                            "ClickRanking Desc",
                            classInfos!![position].useTable ?: ""
                        )
                    )
                )
            }
        })
    }

    override fun loadLazyData() {

    }

    override fun createPresenter(): Presenter<*> {
        return presenter
    }

    /**
     * Starts the theme load first; the category load is chained from its callback because it needs
     * a theme name.
     */
    override fun doBusiness() {

        //分类导航
        pbPrimary.visibility = View.VISIBLE
        ClassInfoRepository.loadThemeNames(object : ListTypeCallBack {
            override fun onCallBack(infoList: MutableList<String>?) {
                // The callback can arrive after the fragment has left its activity or lost its
                // view, and then nothing is changed.
                if (activity == null || view == null) return
                typeNames?.clear()
                infoList?.let {
                    typeNames?.addAll(it)
                }
                val size = typeNames?.size as Int
                LogUtils.log("新歌排行", "size: $size")
                pbPrimary.visibility = View.GONE
                // On a repeated load the list already exists, so the passed theme's row is marked
                // again and the list only redrawn.
                if (typeAdapter != null) {
                    themeName?.let {
                        if (it != "") {
                            val index = typeNames?.indexOf(it)
                            LogUtils.log("tab", "index: $index")
                            typeAdapter?.setSelectedPosition(index!!)
                        }
                    }
                    typeAdapter?.notifyDataSetChanged()
                } else {
                    initTypeRecycler()
                }
                // With no themes the grid is never loaded and pbSecondary stays as it was.
                if(size>0) {
                    // Example: opened with "" or no argument, themeName becomes typeNames[0] and
                    // that theme's categories are fetched.
                    if (themeName != null && themeName != "") {
                        fetchClassData()
                    } else {
                        themeName = typeNames!![0]
                        fetchClassData()
                    }
                }
            }

        })

        // Runs right away, without waiting for the theme load, and casts the activity to
        // HomeActivity, so the fragment must be hosted by one.
        updatePlaySongText((activity as HomeActivity).getCurrentSong())
    }

    /**
     * A null song shows the no_song text; otherwise the song name is appended to the now_song_text
     * prefix.
     */
    private fun updatePlaySongText(info: SongInfo?) {
        LogUtils.log("已点列表", "UpdatePlaySongTextEvent: ${info?.songname}")
        if (info == null) {
            playSongText.text = resources.getString(R.string.no_song)
        } else {
            playSongText.text = resources.getString(R.string.now_song_text) + info.songname
        }
    }

    /**
     * Registers this fragment as the click listener of nine views; onWidgetClick below tells them
     * apart by id.
     */
    override fun setListener() {
        mBack.setOnClickListener(this)
        ivBottom.setOnClickListener(this)
        mPay.setOnClickListener(this)
        mSearch.setOnClickListener(this)
        mSelectSongLayout.setOnClickListener(this)
        mPhone.setOnClickListener(this)
        mPerson.setOnClickListener(this)
        mHome.setOnClickListener(this)
        leftTitle.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A SongEntry whose song is null resets the line to the no_song text.
     */
    @Subscribe
    fun onUpdatePlaySongEvent(event: SongEntry) {
        updatePlaySongText(event.song)
    }

    /**
     * Spaces the items of a grid whose items each take one span, splitting the gap by integer
     * division so every column gets the same total width.
     */
    class GridSpacingItemDecoration(
        private val spanCount: Int,
        private val spacing: Int,
        private val includeEdge: Boolean
    ) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position: Int = parent.getChildAdapterPosition(view)
            // Column is found from the adapter position alone, so it holds only while each item
            // fills exactly one span.
            val column = position % spanCount
            if (includeEdge) {
                // With outer edges, the outermost columns get the full spacing on their outer side
                // and the first row gets a top gap too.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right =
                    (column + 1) * spacing / spanCount
                if (position < spanCount) {
                    outRect.top = spacing
                }
                outRect.bottom = spacing
            } else {
                // Example with 4 columns and 37: columns 0 to 3 get left 0, 9, 18, 27 and right
                // 28, 19, 10, 0, so each pair of neighbours sums to 37.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing -
                        (column + 1) * spacing / spanCount
                // Without outer edges only rows after the first get the top gap, and there is no
                // bottom gap.
                if (position >= spanCount) {
                    outRect.top = spacing
                }
            }
        }
    }

    /**
     * Offsets depend only on fixed positions: positions 0, 1 and 4 get no left gap, and every
     * position above 3 gets a top gap.
     */
    class GridSpacingItemDecoration2(
        private val spanCount: Int,
        private val spacing: Int,
        private val includeEdge: Boolean
    ) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position: Int = parent.getChildAdapterPosition(view)
            if (position != 0 && position != 1 && position != 4) {
                outRect.left = spacing
            }
            if (position > 3) {
                outRect.top = spacing
            }
        }
    }

    /**
     * Dispatches by view id; ids not listed below do nothing.
     */
    override fun onWidgetClick(view: View?) {
        LogUtils.log("回到首页1${view?.id}")
        when (view?.id) {
            // HomeActivity's video scale is updated before the back press is passed to the
            // activity.
            mBack.id -> {
                (activity as HomeActivity?)!!.updateVideoScale()
                activity!!.onBackPressed()

            }

            //套餐
            mPay.id -> {
                // A boxstate of "0" sends the user to the personal-center screen; any other value
                // opens the purchase dialog.
                var t= KTVControlUtils.getInstance()
                val boxstate = t.logInfo.data.parameters.boxstate
                LogUtils.log("套餐", "boxstate: $boxstate")
                if (boxstate == "0") {
                    EventBus.getDefault().post(EventMessage(1002, PersonFragment()))
                } else {
                    val buyDialog=BuyDialog()
                    buyDialog.show(activity!!.supportFragmentManager, "BuyDialog")
                }
            }
            //查找
            mSearch.id -> {
                EventBus.getDefault().post(EventMessage(1002, SearchFragment()))
            }
            //已点列表
            mSelectSongLayout.id -> {
                EventBus.getDefault().post(EventMessage(1002, AlreadyAddFragment()))
            }
            //手机选歌
            mPhone.id -> {
                // Uses the same boxstate check as the package button, but opens the phone dialog
                // instead.
                var t= KTVControlUtils.getInstance()
                if (t.logInfo.data.parameters.boxstate == "0") {
                    EventBus.getDefault().post(EventMessage(1002, PersonFragment()))
                } else {
                    val phoneDialog=PhoneDialog()
                    phoneDialog.show(activity!!.supportFragmentManager, "PhoneDialog")
                }
            }
            //个人中心
            mPerson.id -> {
                EventBus.getDefault().post(EventMessage(1002, PersonFragment()))
            }
            //返回首页
            mHome.id->{
                LogUtils.log("回到首页1")
                // Posts code 1019 with no fragment attached.
                EventBus.getDefault().post(EventMessage<Any>(1019))
            }
            //下滑
            ivBottom.id->{
                // Scrolls the category grid down by a fixed 118 pixels per tap.
                SecondaryDirectory?.scrollBy(0,118)
            }
            //打开幻影
            R.id.leftTitle->{
                LogUtils.log("播放", "打开幻影")
                EventBus.getDefault().post(EventMessage<Any>(2048))
            }
        }
    }

    companion object{
        /**
         * Stores the theme under the "themeName" key that initData reads back.
         */
        fun newInstance(themeName:String):ClassifyFragment{
            val args = Bundle()
            args.putString("themeName",themeName)
            var fragment=ClassifyFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
