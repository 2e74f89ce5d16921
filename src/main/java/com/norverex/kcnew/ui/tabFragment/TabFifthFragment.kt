/*
 * Shows a vertical list of class-tree entries from ClassInfoRepository, with items sized from the
 * screen width. doBusiness measures the display, shows a spinner and requests the tree with
 * pageSize. Its callback stores the list and hides the spinner if the view still exists. On the
 * first non-empty result it builds the adapter; later results only refresh it. Tapping an entry
 * posts a 1002 event carrying a ClassifyFragment built from that entry's themeName. A return-top
 * view added at the end of the list posts a 2043 event.
 */
package com.norverex.kcnew.ui.tabFragment

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import presenter.SongNamePresenter
import com.example.administrator.utilcode.LogUtils
import org.greenrobot.eventbus.EventBus

class TabFifthFragment : BaseFragment(), ISongNameView {
  var adapter: TabListAdapter? = null
  var itemWidth = 0
  var presenter = SongNamePresenter()
  /**
   * Replaced wholesale by each load callback rather than merged; item clicks index into it by
   * adapter position.
   */
  var classifyList: List<ClassInfo>? = ArrayList(0)
  
  /**
   * The same value is passed to both loadClassTree and TabListAdapter.
   */
  var pageSize = 5
  var pageSnapHelper = MyPageSnapHelper()

  override fun getLayoutResId(): Int {
    return R.layout.fragment_tab_fifth
  }

  override fun initData(savedInstanceState: Bundle?) {

  }

  override fun initView(savedInstanceState: Bundle?, contentView: View?) {

  }

  override fun setListener() {

  }

  override fun doBusiness() {
    val dm = DisplayMetrics()
    activity?.windowManager?.defaultDisplay?.getMetrics(dm)
    // Item width is the screen width minus a fixed 180 px, e.g. a 1080 px wide display gives 900.
    itemWidth = dm.widthPixels - 180
    
    requireView().findViewById<View>(R.id.pbPrimary).visibility = View.VISIBLE;

    ClassInfoRepository.loadClassTree(pageSize, object : ListClassifyCallBack {
      override fun onCallBack(classList: MutableList<ClassInfo>?) {
        this@TabFifthFragment.classifyList = classList
        // Size of the list just delivered, used below to decide whether to build the list at all.
        val size = this@TabFifthFragment.classifyList?.size as Int
        LogUtils.log("tab", "size: $size")

        // The callback can arrive after the view is destroyed; returning here keeps requireView
        // from throwing IllegalStateException.
        if (this@TabFifthFragment.view == null) return
        requireView().findViewById<View>(R.id.pbPrimary).visibility = View.GONE;
        if (size > 0) {
          // The first non-empty result builds the adapter and RecyclerView; later ones only
          // refresh it. An empty result hides the spinner and shows nothing.
          if (adapter != null) adapter!!.notifyDataSetChanged() else setupRecyclerView()

        }
      }
    })
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onEvent(eventMessage: EventMessage<*>) {

  }

  override fun onWidgetClick(view: View?) {
    val id = view?.id

    val mReturnTop = requireView().findViewById<ScaleContainer>(R.id.mReturnTop)
    // Only the return-top control is handled; any other id falls through without effect.
    if (id == mReturnTop.id) {
      EventBus.getDefault().post(EventMessage<String>(2043))
    }
  }

  private fun setupRecyclerView() {
    adapter = TabListAdapter(R.layout.item_list_tab, classifyList, pageSize, itemWidth)
    val layoutManager = LinearLayoutManager(activity)
    layoutManager.orientation = RecyclerView.VERTICAL

    // 绑定LayoutManager/把布局管理器上到RecyclerView上
    requireView().findViewById<RecyclerView>(R.id.SecondaryDirectory).layoutManager = layoutManager
    adapter?.setOnItemClickListener(object : TabListAdapter.OnItemClickListeners {
      override fun onItemClick(position: Int) {
        LogUtils.log("tab", "position: $position")
        // The listener's position indexes straight into classifyList, and only that entry's
        // themeName reaches the new fragment.
        val fragment = ClassifyFragment.newInstance(classifyList!![position].themeName)

        EventBus.getDefault().post(EventMessage<Fragment>(1002, fragment))
      }
    })

    // 添加头部
    val headerView = LayoutInflater.from(activity).inflate(R.layout.view_return_top, null)
    val mReturnTop = headerView.findViewById<View>(R.id.mReturnTop) as ScaleContainer
    mReturnTop.setOnClickListener(this)
    // The return-top view goes after all items; its clicks reach onWidgetClick because the
    // fragment is its listener.
    adapter?.addFooterView(headerView)

    requireView().findViewById<RecyclerView>(R.id.SecondaryDirectory).adapter = adapter // 设置Adapter
  }

  private fun initPageSnap() {}

  /**
   * Returns the same field instance on every call.
   */
  override fun createPresenter(): Presenter<*> {
    return presenter
  }

  override fun lazyLoad() {}

  override fun finishself() {}

  override fun toast(msg: String?) {}
}
