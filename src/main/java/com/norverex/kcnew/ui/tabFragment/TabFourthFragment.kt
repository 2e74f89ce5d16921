/*
 * Loads a list of ClassInfo entries through ClassInfoRepository and shows them in a vertical
 * RecyclerView, with a column count of 4 passed to both the load and the adapter. doBusiness
 * measures the screen, shows the progress bar and starts the load. The callback stores the result
 * in classList and hides the progress bar. On the first non-empty result it builds the list, and
 * on later results it refreshes the existing adapter. Tapping an item posts EventMessage 1002
 * carrying a ClassifyFragment for that entry's themeName, and the footer's return-top view posts
 * EventMessage 2043.
 */
package com.norverex.kcnew.ui.tabFragment

import android.os.Bundle
import android.util.DisplayMetrics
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
import kotlinx.android.synthetic.main.fragment_tab_fifth.*
import kotlinx.android.synthetic.main.view_return_top.*
import org.greenrobot.eventbus.EventBus
import presenter.SongNamePresenter

class TabFourthFragment : BaseFragment(), ISongNameView {
    var presenter = SongNamePresenter()
    override fun createPresenter(): Presenter<*> {
        return presenter
    }

    /**
     * The click handler reads this by position, so it must match what the adapter shows; the load
     * callback replaces it as a whole.
     */
    var classList: List<ClassInfo>? = ArrayList(0)
    /**
     * Stays null until the first non-empty load, and that null check decides whether the callback
     * builds or refreshes the list.
     */
    var adapter: TabListAdapter? = null
    /**
     * Passed both to loadClassTree and to TabListAdapter.
     */
    var columnCount = 4 //默认4个
    /**
     * Must be set in doBusiness before initRecyclerView hands it to the adapter.
     */
    var itemWidth: Int = 0

    var snapHelper = MyPageSnapHelper()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_tab_fifth
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {


    }

    override fun doBusiness() {
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        // Leaves 180 pixels of the screen width unused, so a 1080-pixel-wide screen gives 900.
        itemWidth = dm.widthPixels - 180
        pbPrimary.visibility = View.VISIBLE
        //获取歌种列表;
        ClassInfoRepository.loadClassTree(columnCount, object : ListClassifyCallBack {
            override fun onCallBack(infoList: List<ClassInfo>?) {
                // The load answers later through a callback, so the fragment's view may already be
                // gone; returning here keeps the synthetic view lookups below from running without
                // a view.
                if (view == null) return
                classList = infoList

                val size = classList?.size as Int
                LogUtils.log("tab", "size: $size")
                pbPrimary.visibility = View.GONE
                // An empty result only hides the progress bar, and no list is built.
                if (size > 0) {
                    if (adapter != null)
                        adapter!!.notifyDataSetChanged()
                    else
                        initRecyclerView()
                }
            }
        })

    }

    private fun initRecyclerView() {
        adapter = TabListAdapter(R.layout.item_list_tab, classList, columnCount, itemWidth)
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        SecondaryDirectory.layoutManager = linearLayoutManager
        adapter?.setOnItemClickListener(object : TabListAdapter.OnItemClickListeners {
            override fun onItemClick(position: Int) {
                LogUtils.log("tab", "position: " + position)

                // Builds the ClassifyFragment from the tapped entry's themeName and hands it to
                // EventBus subscribers under code 1002.
                EventBus.getDefault().post(
                    EventMessage(
                        1002,
                        ClassifyFragment.newInstance(classList!![position].themeName)
                    )
                )
            }

        })
        // Inflated with no parent and added as the adapter's footer, so the return-top button sits
        // after the last item.
        val topView: View =
            LayoutInflater.from(activity).inflate(R.layout.view_return_top, null)
        val mReturnTopView = topView.findViewById<View>(R.id.mReturnTop) as ScaleContainer
        // Sends the click to this fragment, where onWidgetClick handles it.
        mReturnTopView.setOnClickListener(this)
        adapter?.addFooterView(topView)
        SecondaryDirectory.adapter = adapter
    }

    override fun setListener() {

    }

    override fun loadLazyData() {

    }

    override fun onWidgetClick(view: View?) {
        val viewId = view?.id
        // mReturnTop comes from the view_return_top synthetic import and is compared by id with
        // the clicked view.
        if (viewId == mReturnTop.id) {
            EventBus.getDefault().post(EventMessage<Any>(2043))
        }
    }

    override fun onEvent(event: EventMessage<*>) {


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun toast(msg: String?) {

    }

    override fun finishself() {

    }

    private fun resetState() {
    }
}
