/*
 * Loads the class tree from ClassInfoRepository when doBusiness runs and shows it as a vertical
 * list, with a progress bar visible until the callback arrives. The first non-empty result builds
 * the TabListAdapter; later results only refresh it. Tapping an item posts a ClassifyFragment for
 * that item's themeName on the default EventBus. A return-top footer under the list routes clicks
 * back to onWidgetClick, which scrolls the list to the top.
 */
package com.norverex.kcnew.ui.tabFragment

import android.util.DisplayMetrics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.administrator.utilcode.LogUtils
import com.norverex.kcnew.R
import com.norverex.kcnew.adapter.TabListAdapter
import com.norverex.kcnew.base.BaseFragment
import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.database.ClassInfoRepository
import com.norverex.kcnew.database.callBack.ListClassifyCallBack
import com.norverex.kcnew.entity.ClassInfo
import com.norverex.kcnew.ui.addSongSinger.v.ISongNameView
import com.norverex.kcnew.ui.classify_fragment.v.ClassifyFragment
import com.norverex.kcnew.widget.MyPageSnapHelper
import com.norverex.kcnew.widget.ScaleContainer
import event2.EventMessage
import kotlinx.android.synthetic.main.fragment_tab_fifth.SecondaryDirectory
import kotlinx.android.synthetic.main.fragment_tab_fifth.pbPrimary
import kotlinx.android.synthetic.main.view_return_top.mReturnTop
import org.greenrobot.eventbus.EventBus
import presenter.SongNamePresenter

class TabThirdFragment: BaseFragment(),ISongNameView{

    /**
     * Stays null until the first non-empty load, so setupAdapter runs at most once per non-null
     * state.
     */
    var listAdapter: TabListAdapter? = null
    /**
     * Row width in pixels, worked out in doBusiness before the adapter is built.
     */
    var itemWidth = 0
    var presenter = SongNamePresenter()
    /**
     * Replaced with the repository's result in the load callback, and then used to index clicked
     * rows.
     */
    var classInfoList: MutableList<ClassInfo>? = ArrayList(0)
    /**
     * The same column count goes to both the repository query and the adapter, so the two agree on
     * row layout.
     */
    var columns: Int = 3
    var pageSnapHelper: MyPageSnapHelper = MyPageSnapHelper()

    /**
     * Hands the base class the same presenter instance this fragment holds in its field.
     */
    override fun createPresenter(): Presenter<*> {
        return presenter
    }

    override fun initData(savedInstanceState: Bundle?) {
    }
    override fun initView(savedInstanceState: Bundle?, view: View?) {
    }

    override fun setListener() {
    }

    override fun doBusiness() {
        val mPoint = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(mPoint)
        // Subtracts 180 pixels from the screen width; for example, a 1080-pixel-wide display gives
        // an itemWidth of 900.
        itemWidth = (mPoint.widthPixels - 60 * 3)
        pbPrimary.visibility = View.VISIBLE
        ClassInfoRepository.loadClassTree(columns,
            object : ListClassifyCallBack {
                override fun onCallBack(infoList: MutableList<ClassInfo>?) {
                    classInfoList = infoList
                    val size: Int = classInfoList?.size as Int
                    LogUtils.log("tab", "size: $size")
                    pbPrimary.visibility = View.GONE
                    // An empty result hides the progress bar but attaches no adapter, so the list
                    // stays blank.
                    if (size > 0) {
                        // A first load builds and wires the adapter; later loads only notify the
                        // adapter that already exists.
                        if (listAdapter != null) {
                            listAdapter!!.notifyDataSetChanged()
                        } else {
                            setupAdapter()
                        }
                    }
                }
            }
        )
    }
    override fun onWidgetClick(view: View?) {
        val mId = view?.id
        // The return-top view is wired to this fragment in setupAdapter, so its click ends up
        // here.
        if (mId == mReturnTop.id) {
            SecondaryDirectory?.scrollToPosition(0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    private fun setupNothing() {
    }
    private fun setupAdapter() {
        // init list
        listAdapter = TabListAdapter(R.layout.item_list_tab, classInfoList,columns,itemWidth)
        val mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL

        SecondaryDirectory.layoutManager = mLayoutManager
        listAdapter?.setOnItemClickListener(object : TabListAdapter.OnItemClickListeners {
            override fun onItemClick(position: Int) {
                LogUtils.log("tab", "position: $position")
                EventBus.getDefault().post(
                    EventMessage(
                        1002,
                        ClassifyFragment.newInstance(classInfoList!![position].themeName)
                    )
                )
            }
        })
        val inflater = LayoutInflater.from(activity)
        // The footer is inflated without a parent, and its ScaleContainer gets this fragment as
        // its click listener.
        val moveToTopView = inflater.inflate(R.layout.view_return_top, null)
        (moveToTopView.findViewById<View>(R.id.mReturnTop) as ScaleContainer).setOnClickListener(this)
        listAdapter?.addFooterView(moveToTopView)

        // The adapter is attached last, after the layout manager, the item listener and the footer
        // are in place.
        SecondaryDirectory.adapter = listAdapter
    }


    override fun loadLazyData() {
    }

    override fun onEvent(event: EventMessage<*>) {


    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_tab_fifth
    }

    override fun toast(string: String?) {
    }

    override fun finishself() {
    }
}
