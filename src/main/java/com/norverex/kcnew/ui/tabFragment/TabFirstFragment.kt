/*
 * Home tab showing a new-song list plus shortcut tiles. setListener makes the fragment the click
 * listener of seven ScaleContainer tiles. onWidgetClick matches the clicked id and posts a 1002
 * event carrying the matching destination fragment. doBusiness shows a spinner, runs querySongNew
 * and appends the results to songList. Once at least five songs are held, it hides the spinner and
 * builds the adapter. Song clicks branch on the current logInfo boxstate. On "2" the row is
 * highlighted and its bitmap and window position go to SongQueueManager; other values post a bare
 * 1040 or 1051 event. A 1006 event refreshes the rows.
 */
package com.norverex.kcnew.ui.tabFragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norverex.kcnew.R
import com.norverex.kcnew.adapter.NewSongRankAdapter
import com.norverex.kcnew.base.BaseFragment
import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.database.ClassInfoRepository
import com.norverex.kcnew.database.callBack.SongDataInfoCallBack
import com.norverex.kcnew.entity.SongDataInfo
import com.norverex.kcnew.entity.SongInfo
import com.norverex.kcnew.ui.addSongSinger.v.SingerFragment
import com.norverex.kcnew.ui.addSongSinger.v.SongNameFragment
import com.norverex.kcnew.ui.classify_fragment.v.ClassifyFragment
import com.norverex.kcnew.ui.collection.v.CollectionFragment
import com.norverex.kcnew.ui.trysong.v.TryFragment
import com.norverex.kcnew.utils.AniManager
import com.norverex.kcnew.utils.KTVControlUtils
import com.norverex.kcnew.widget.LoadMoreView
import com.norverex.kcnew.widget.ScaleContainer
import com.norverex.kcnew.control.SongQueueManager
import event2.EventMessage
import presenter.SongNamePresenter
import com.example.administrator.utilcode.LogUtils
import org.greenrobot.eventbus.EventBus

class TabFirstFragment : BaseFragment() {
  var adapter: NewSongRankAdapter? = null
  var presenter = SongNamePresenter()
  /**
   * Accumulates query results through addAll, so a repeated doBusiness appends to what is already
   * held. The adapter is built on this same list reference.
   */
  var songList: MutableList<SongInfo>? = ArrayList(0)

  override fun getLayoutResId(): Int {
    return R.layout.fragment_add_song
  }

  override fun initData(savedInstanceState: Bundle?) {

  }

  override fun initView(savedInstanceState: Bundle?, contentView: View?) {

  }

  override fun setListener() {
    // The fragment itself is the listener for all seven tiles; onWidgetClick tells them apart only
    // by view id.
    requireView().findViewById<ScaleContainer>(R.id.mSingerContainer).setOnClickListener(this)
    requireView().findViewById<ScaleContainer>(R.id.mSongNameContainer).setOnClickListener(this)
    requireView().findViewById<ScaleContainer>(R.id.mTiktok).setOnClickListener(this)
    requireView().findViewById<ScaleContainer>(R.id.mFreeTrial).setOnClickListener(this)
    requireView().findViewById<ScaleContainer>(R.id.mNewSongContainer).setOnClickListener(this)
    requireView().findViewById<ScaleContainer>(R.id.mClassifyContainer).setOnClickListener(this)
    requireView().findViewById<ScaleContainer>(R.id.mCollection).setOnClickListener(this)
  }

  override fun doBusiness() {
    requireView().findViewById<View>(R.id.pbLoad).visibility = View.VISIBLE;

    ClassInfoRepository.querySongNew(false, 1, 99, "-1", object : SongDataInfoCallBack {
      override fun onCallBack(infoList: SongDataInfo?) {
        // Skips all work once the fragment has no activity, so late callbacks touch no views.
        if (activity != null) {
          val songInfoList = infoList?.songInfoList
          if (songInfoList != null) {
            this@TabFirstFragment.songList?.addAll(songInfoList)
          }
          val size = this@TabFirstFragment.songList?.size
          LogUtils.log("新歌排行", "size: $size")
          // The list appears only at five or more songs. With 3 songs the spinner stays visible
          // and no adapter exists; with 12 the spinner hides and the list is built.
          if (size!! >= 5) {
            requireView().findViewById<View>(R.id.pbLoad).visibility = View.GONE;
            // Each time the threshold is met a fresh adapter is created and attached, replacing
            // any earlier one.
            setupRecyclerView()
          }
        }
      }
    })
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onEvent(eventMessage: EventMessage<*>) {
    when (eventMessage.code) {
      // Only code 1006 is handled. Before the list is built the adapter is null and the safe call
      // does nothing.
      1006 -> adapter?.notifyDataSetChanged()
    }
  }

  override fun onWidgetClick(view: View?) {
    val id = view?.id

    val mSingerContainer = requireView().findViewById<ScaleContainer>(R.id.mSingerContainer)
    val mSongNameContainer = requireView().findViewById<ScaleContainer>(R.id.mSongNameContainer)
    val mTiktok = requireView().findViewById<ScaleContainer>(R.id.mTiktok)
    val mFreeTrial = requireView().findViewById<ScaleContainer>(R.id.mFreeTrial)
    val mNewSongContainer = requireView().findViewById<ScaleContainer>(R.id.mNewSongContainer)
    val mClassifyContainer = requireView().findViewById<ScaleContainer>(R.id.mClassifyContainer)
    val mCollection = requireView().findViewById<ScaleContainer>(R.id.mCollection)
    if (id == mSingerContainer.id) {
      EventBus.getDefault().post(EventMessage<Fragment>(1002, SingerFragment()))
    } else if (id == mSongNameContainer.id) {
      // The plain song-name tile uses the no-argument constructor. The next two tiles build the
      // same fragment type through newInstance with different arguments.
      EventBus.getDefault().post(EventMessage<Fragment>(1002, SongNameFragment()))
    } else if (id == mTiktok.id) {
      EventBus.getDefault().post(EventMessage<Fragment>(1002, SongNameFragment.newInstance("IsDouYin=1", "抖音热歌", "", "song_recom")))
    } else if (id == mNewSongContainer.id) {
      EventBus.getDefault().post(EventMessage<Fragment>(1002, SongNameFragment.newInstance("", "新歌排行", "", "song_new")))
    } else if (id == mClassifyContainer.id) {
      EventBus.getDefault().post(EventMessage<Fragment>(1002, ClassifyFragment()))
    } else if (id == mCollection.id) {
      EventBus.getDefault().post(EventMessage<Fragment>(1002, CollectionFragment()))
    } else if (id == mFreeTrial.id) {
      EventBus.getDefault().post(EventMessage<Fragment>(1002, TryFragment()))
    }
  }

  private fun setupRecyclerView() {
    adapter = NewSongRankAdapter(R.layout.item_new_song_rank, songList)
    val newSongList = requireView().findViewById<RecyclerView>(R.id.newSongList)
    val layoutManager = LinearLayoutManager(activity)
    layoutManager.orientation = RecyclerView.VERTICAL
    newSongList.layoutManager = layoutManager
    // Inflated without a parent and handed to the adapter, which shows it while the song list is
    // empty.
    val view = LayoutInflater.from(activity).inflate(R.layout.view_singer_no, null)

    adapter?.setEmptyView(view)
    requireView().findViewById<RecyclerView>(R.id.newSongList).adapter = adapter // 设置Adapter
    adapter?.setLoadMoreView(LoadMoreView())
    adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
      override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val homeInfo = KTVControlUtils.getInstance().logInfo
        // boxstate is read from the KTVControlUtils singleton on every click, so the branch
        // follows its current value. "0" and "2" are handled specially and anything else posts
        // 1051.
        if (homeInfo.data.parameters.boxstate == "0") {
          EventBus.getDefault().post(EventMessage<Fragment>(1040))
        } else {
          val homeInfo = KTVControlUtils.getInstance().logInfo
          if (homeInfo.data.parameters.boxstate == "2") {
            // Finds the clicked row's tvSongName through the adapter and recolors it to
            // color_FFF603 to mark the pick.
            val text = this@TabFirstFragment.adapter!!.getViewByPosition(requireView().findViewById<RecyclerView>(R.id.newSongList), position, R.id.tvSongName) as TextView
            text.setTextColor(resources.getColor(R.color.color_FFF603))

            val xy = IntArray(2)
            // Window coordinates of the tapped row are taken before capture, so the queue call
            // gets the row's on-screen start point.
            view.getLocationInWindow(xy)
            AniManager.captureView(activity, view, object : AniManager.OnBitmapListener {
              override fun onFinish(bitmap: Bitmap) {
                // Passes the song at the clicked position together with the captured bitmap and
                // coordinates; songList and adapter rows share indexes because the adapter wraps
                // this list.
                SongQueueManager.addToQueue(activity, bitmap, songList?.get(position), xy)
              }
            })
          } else {
            EventBus.getDefault().post(EventMessage<Fragment>(1051))
          }
        }
      }
    })
  }

  /**
   * Returns the same field instance on every call.
   */
  override fun createPresenter(): Presenter<*> {
    return presenter
  }

  override fun lazyLoad() {}
}
