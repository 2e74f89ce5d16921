package com.norverex.kcnew.ui.collection.v

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norverex.kcnew.R
import com.norverex.kcnew.adapter.SongListAdapter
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

/**
 * 我的收藏: the songs whose ids are stored under the WeChat unionid, as pages of 8, through
 * SongListAdapter in collect mode (its collect button removes a song, which posts 1054).
 */
class CollectionFragment : BaseFragment(), ICollectionView {
    var adapter: SongListAdapter? = null
    var songLists: MutableList<List<SongInfo>>? = ArrayList(0)
    var pageSize = 8 * 10
    var selectType = 3 //3：所有 4：本地
    var moreLoading = false
    var snapHelper = MyPageSnapHelper()

    override fun getLayoutResId(): Int = R.layout.fragment_classify_song

    override fun createPresenter(): Presenter<*> = Presenter<ICollectionView>()

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
    }

    override fun doBusiness() {
        title.text = "我的收藏"
        initSongList()
        tvNet.setTextColor(resources.getColor(R.color.color_00DEFF))
        tvLocal.setTextColor(resources.getColor(R.color.white))
        loadData(1)
        updatePlaySongText((activity as HomeActivity).currentSong)
    }

    /**
     * checkIndex 0 reads the favourites list; the query counts first when isSetPage is true.
     */
    private fun loadData(page: Int, isSetPage: Boolean = true, isReturnFirst: Boolean = true) {
        mPage.lockMode++
        if (isSetPage) {
            ClassInfoRepository.querySongsWithFavorites(true, mInputView.inputMode, mInputView.inputText, page, pageSize,
                mInputView.wordCount, 2, selectType, 0, object : SongDataInfoCallBack {
                    override fun onCallBack(songDataInfo: SongDataInfo?) {
                        if (mPage == null) return
                        val total = PercentUtils.percentCeil(songDataInfo?.count ?: 1, 8)
                        mPage.setPageAndTotal(if (isReturnFirst) 1 else mPage.page, total)
                        mPage.scrollable = true
                    }
                })
        }
        ClassInfoRepository.querySongsWithFavorites(false, mInputView.inputMode, mInputView.inputText, page, pageSize,
            mInputView.wordCount, 2, selectType, 0, object : SongDataInfoCallBack {
                override fun onCallBack(songDataInfo: SongDataInfo?) {
                    if (activity == null) return
                    if (mInputView.inputMode == 1) {
                        ClassInfoRepository.queryFavoritesSurplus(mInputView.inputText, mInputView.wordCount, object : SurplusInfoCallBack {
                            override fun onCallBack(dataInfo: SurplusInfo?) {
                                mInputView?.setAlphabet(dataInfo?.surplus)
                            }
                        })
                    }
                    mPage.lockMode--
                    songLists?.clear()
                    songLists?.addAll(SongListSplitter.partitionSongs(8, songDataInfo?.songInfoList))
                    adapter?.notifyDataSetChanged()
                    if (isReturnFirst) mSongList?.scrollToPosition(0)
                }
            })
    }

    private fun loadMoreData(page: Int) {
        if (moreLoading) return
        moreLoading = true
        ClassInfoRepository.querySongsWithFavorites(false, mInputView.inputMode, mInputView.inputText, page, pageSize,
            mInputView.wordCount, 2, selectType, 0, object : SongDataInfoCallBack {
                override fun onCallBack(songDataInfo: SongDataInfo?) {
                    moreLoading = false
                    if (activity == null) return
                    if (songDataInfo?.songInfoList?.size == 0) return
                    val start = songLists!!.size
                    songLists?.addAll(SongListSplitter.partitionSongs(8, songDataInfo?.songInfoList))
                    adapter?.notifyItemRangeInserted(start, songLists!!.size - start)
                }
            })
    }

    private fun initSongList() {
        adapter = SongListAdapter(R.layout.item_list_container, songLists, false, true)
        val manager = LinearLayoutManager(activity)
        manager.orientation = RecyclerView.HORIZONTAL
        adapter?.setEmptyView(LayoutInflater.from(activity).inflate(R.layout.view_singer_no, null))
        mSongList.layoutManager = manager
        mSongList.adapter = adapter
        if (mSongList.onFlingListener == null) {
            snapHelper.attachToRecyclerView(mSongList)
        }
        mSongList.addOnScrollListener(RecyclerViewPageChangeListenerHelper(activity, snapHelper,
            object : RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
                override fun onLoadMore() {
                    val totalItemCount = manager.itemCount
                    if (totalItemCount + 1 <= mPage.total) loadMoreData(totalItemCount + 1)
                }

                // The list always starts at page 1, so there is nothing above it to load.
                override fun onLoadUp() {
                }

                override fun onLeft() {
                    mPage.previousPage()
                }

                override fun onRight() {
                    mPage.nextPage()
                }
            }))
        mSongList.setOnLoadListener(object : XRecyclerView.OnLoadListener {
            override fun onNext() {
                mPage.performNextClick()
            }

            override fun onLast() {
                mPage.performLastClick()
            }
        })
    }

    override fun setListener() {
        mInputView.setOnItemClickListener(object : InputView.OnItemClickListener {
            override fun onClick() {
                loadData(1)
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
            override fun onLast(): Boolean {
                val snapView = snapHelper.findSnapView(mSongList.layoutManager) ?: return false
                val position = mSongList.layoutManager!!.getPosition(snapView) - 1
                if (position < 0) return false
                mSongList.smoothScrollToPosition(position)
                return true
            }

            override fun onNext(): Boolean {
                val snapView = snapHelper.findSnapView(mSongList.layoutManager) ?: return false
                val position = mSongList.layoutManager!!.getPosition(snapView) + 1
                if (position >= songLists!!.size) return false
                mSongList.smoothScrollToPosition(position)
                return true
            }

            override fun onPage(page: Int, direction: Int) {
                loadData(page, false)
            }
        })
    }

    private fun updatePlaySongText(info: SongInfo?) {
        if (info == null) {
            playSongText.text = resources.getString(R.string.no_song)
        } else {
            playSongText.text = resources.getString(R.string.now_song_text) + info.songname
        }
    }

    @Subscribe
    fun onPlaySongEvent(event: SongEntry) {
        updatePlaySongText(event.song)
    }

    override fun onEvent(event: EventMessage<*>) {
        when (event.code) {
            // A favourite was removed: the list is queried again, keeping the page shown.
            1054 -> loadData(1, true, false)
            1055 -> {
                val moreDialog = MoreDialog(context!!)
                moreDialog.loadMoreSongs(event.data as SongInfo)
                moreDialog.show()
            }
            1006 -> adapter?.notifyDataSetChanged()
            2041 -> if (selectType == 3) adapter?.notifyDataSetChanged() else loadData(1, true, false)
            else -> {}
        }
    }

    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            mAll.id -> {
                selectType = 3
                tvNet.setTextColor(resources.getColor(R.color.color_00DEFF))
                tvLocal.setTextColor(resources.getColor(R.color.white))
                loadData(1)
            }
            mLocal.id -> {
                selectType = 4
                tvNet.setTextColor(resources.getColor(R.color.white))
                tvLocal.setTextColor(resources.getColor(R.color.color_00DEFF))
                loadData(1)
            }
            mSelectSongLayout.id -> EventBus.getDefault().post(EventMessage(1002, AlreadyAddFragment()))
            mSearch.id -> EventBus.getDefault().post(EventMessage(1002, SearchFragment()))
            mBack.id -> {
                (activity as HomeActivity?)!!.updateVideoScale()
                activity!!.onBackPressed()
            }
            mHome.id -> EventBus.getDefault().post(EventMessage<Any>(1019))
            mPerson.id -> EventBus.getDefault().post(EventMessage(1002, PersonFragment()))
            mPay.id, mPhone.id -> {
                // Not logged in (boxstate "0") opens the person page instead of the dialog.
                if (KTVControlUtils.getInstance().logInfo.data.parameters.boxstate == "0") {
                    EventBus.getDefault().post(EventMessage(1002, PersonFragment()))
                } else if (view.id == mPay.id) {
                    BuyDialog().show(activity!!.supportFragmentManager, "BuyDialog")
                } else {
                    PhoneDialog().show(activity!!.supportFragmentManager, "PhoneDialog")
                }
            }
            leftTitle.id -> EventBus.getDefault().post(EventMessage<Any>(2048))
        }
    }

    override fun finishself() {
    }

    override fun toast(msg: String?) {
    }
}
