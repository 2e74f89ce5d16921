/*
 * Same flow as the four-column tab, but with a column count of 2 for both the repository load and
 * the adapter. Screen width is measured and the progress bar shown before
 * ClassInfoRepository.loadClassTree runs. Its callback fills classList, hides the progress bar,
 * and either builds the RecyclerView with a return-top footer or refreshes the existing adapter.
 * Item taps post EventMessage 1002 with a ClassifyFragment for the tapped themeName, and the
 * footer posts 2043.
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

class TabSecondFragment : BaseFragment(), ISongNameView {
    var presenter = SongNamePresenter()
    override fun createPresenter(): Presenter<*> {
        return presenter
    }

    /**
     * Shared by the adapter and the item-click handler, and swapped out wholly each time the load
     * callback fires.
     */
    var classList: List<ClassInfo>? = ArrayList(0)
    /**
     * Null until the first non-empty result arrives, and checked in the callback to pick between
     * building and refreshing.
     */
    var adapter: TabListAdapter? = null
    /**
     * Given both to loadClassTree and to TabListAdapter.
     */
    var columnCount = 2 //默认2个
    var itemWidth: Int = 0

    var snapHelper = MyPageSnapHelper()

    private fun resetState() {}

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
        // For example, a 720-pixel-wide screen gives an item width of 540.
        itemWidth = dm.widthPixels - 180
        pbPrimary.visibility = View.VISIBLE
        //获取歌种列表;
        ClassInfoRepository.loadClassTree(columnCount, object : ListClassifyCallBack {
            override fun onCallBack(infoList: List<ClassInfo>?) {
                // The callback can run after the view is destroyed, and the synthetic pbPrimary
                // lookup below needs a live view.
                if (view == null) return
                classList = infoList

                val size = classList?.size as Int
                LogUtils.log("tab", "size: $size")
                pbPrimary.visibility = View.GONE
                // A first non-empty result creates the adapter, later ones only notify it, and an
                // empty result leaves the list untouched.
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

                // Posts code 1002 with a new ClassifyFragment built from the tapped entry's
                // themeName.
                EventBus.getDefault().post(
                    EventMessage(
                        1002,
                        ClassifyFragment.newInstance(classList!![position].themeName)
                    )
                )
            }

        })
        val topView: View =
            LayoutInflater.from(activity).inflate(R.layout.view_return_top, null)
        val mReturnTopView = topView.findViewById<View>(R.id.mReturnTop) as ScaleContainer
        // Routes the footer button's click back to this fragment's onWidgetClick.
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
        // Posts code 2043 with no payload when the clicked view's id matches the return-top
        // button.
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


}
