/*
 * Shows a paged two-column grid of gift items loaded from the network, topped by an optional
 * rolling banner row and a theme-chip row, and lets the user filter the grid by theme. requestData
 * resets the list on refresh and calls getGiftItem, which works out an offset and page size and
 * sends a GiftRequest; getResponse merges the reply into the shared contents list and pushes it to
 * the adapter. The flags isThemeChanged, isLoadThemeIntent and isIntentThemeAvailable carry a
 * theme choice or incoming theme id through to the next response. Chip clicks go through
 * loadGiftList, and onLoadMore requests further pages until the server's end count is reached.
 */
package com.talverex.salepoison.version2.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.talverex.salepoison.R
import com.talverex.salepoison.exhibition.BaseFragment
import com.talverex.salepoison.exhibition.SwipeRecyclerView
import com.talverex.salepoison.util.DensityUtil
import com.talverex.salepoison.version2.GlobalData
import com.talverex.salepoison.version2.adapter.GiftAdapter
import com.talverex.salepoison.version2.helper.NetworkApi
import com.talverex.salepoison.version2.message.GiftContentMessage
import com.talverex.salepoison.version2.message.GiftRequest
import com.talverex.salepoison.version2.message.GiftResponse
import com.talverex.salepoison.version2.util.DLog
import com.talverex.salepoison.version2.util.Definition
import com.talverex.salepoison.version2.util.GiftBannerCountDownUtil
import com.talverex.salepoison.version2.util.ResourceUtil
import com.talverex.salepoison.version2.util.ViewUtil
import com.talverex.salepoison.view.OnLoadMoreListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers itself as the load-more listener, so onLoadMore fetches the next page.
 */
class GiftFragment : BaseFragment(), OnLoadMoreListener {

    /**
     * The one list handed to the adapter through setData; rows run as an optional rolling banner,
     * then the theme row (themeList), then item rows or the emptyList placeholder.
     */
    private val contents: ArrayList<GiftContentMessage> = ArrayList()
    /**
     * Both are rebuilt on each response that has contents, before either is added to contents.
     */
    private lateinit var themeList: GiftContentMessage
    private lateinit var emptyList: GiftContentMessage
    lateinit var adapter: GiftAdapter
    var isThemeList = false
    /**
     * True from loadGiftList until the next response is handled; it makes getGiftItem request from
     * offset 0 and changes how getResponse merges the page.
     */
    private var isThemeChanged = false
    private var isIntentThemeAvailable = false
    /**
     * Set in onCreateView when a theme id was passed in, and cleared by setThemeChanged.
     */
    private var isLoadThemeIntent = false
    /**
     * The end value of the last response; onLoadMore uses it as the stop bound.
     */
    private var totalCnt: Int = 0

    private lateinit var lm: GridLayoutManager

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var tvNoResult: TextView? = null
    private var type: String? = null
    val chipThemes = ArrayList<Chip>()
    var isChipCheck: Boolean? = false

    private lateinit var recyclerView: RecyclerView

    var stickyTopLayout: View? = null
    var scrollView: HorizontalScrollView? = null

    var themePosition: Int = 0
    /**
     * Theme id sent with each request, with 0 for all themes; a response whose tema_sno differs is
     * dropped.
     */
    var themeSno: Int = 0

    /**
     * Stores the type on this instance and returns it rather than building a new fragment, so it
     * must be called before the fragment is added.
     */
    fun newInstance(type: String): GiftFragment {
        val args = Bundle()
        args.putString("type", type)
        arguments = args
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            type = arguments!!.getString("type")
        }
    }

    /**
     * Runs only once initView has built the adapter; it drops any pending theme id, resets the
     * theme flags, scrolls to the top and reloads from the first page.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isVisible && ::adapter.isInitialized) {
            this.themeID = 0
            setThemeChanged(false)
            view!!.findViewById<SwipeRecyclerView>(R.id.rvGift).scrollToPosition(0)
            requestData(true)
        }
    }

    private fun getGiftItem() {
        // A theme change always restarts at offset 0 with a page of 10, whatever the adapter
        // holds.
        var itemCount = if (isThemeChanged) 0 else adapter.itemCount
        val paging = if (itemCount == 0) 10 else 5
        // Counts leaving remainder 1 or 2 after division by 5 are rounded down, while remainders 3
        // and 4 pass unchanged; for example, 17 rows give offset 15 and 12 rows give offset 10,
        // each with page size 5.
        if (itemCount % 5 == 1) {
            itemCount--
        } else if (itemCount % 5 == 2) {
            itemCount -= 2
        }

        // Arguments are positional: a fixed first value, the theme id, the start offset and the
        // page size.
        val request = GiftRequest(
                4,
                themeSno,
                itemCount,
                paging
        )

        // The reply arrives asynchronously; a failure only stops the spinner and logs, so contents
        // and isThemeChanged keep their values until a later response.
        NetworkApi.INSTANCE.requestGift(request, object : Callback<GiftResponse> {
            override fun onResponse(call: Call<GiftResponse>, response: Response<GiftResponse>) =
                    getResponse(response)

            override fun onFailure(call: Call<GiftResponse>, t: Throwable) {
                swipeRefreshLayout?.isRefreshing = false
                DLog.w(javaClass.simpleName, t.toString())
            }
        })
    }

    private fun getResponse(r: Response<GiftResponse>) {
        // The list is made visible before the body is checked; setVisibleEmptyResult hides it
        // again when there is nothing to show.
        swipeRefreshLayout?.visibility = View.VISIBLE
        tvNoResult?.visibility = View.GONE
        // An HTTP error has no body, so its message is shown here.
        if (!r.isSuccessful) Toast.makeText(context, "정보를 가져오는데 실패하였습니다. 재 시도해주세요.", Toast.LENGTH_SHORT).show()
        r.body()?.let { response ->
            if (response.tema_sno != themeSno) {
                DLog.e("Rowan", "tema_sno : ${response.tema_sno}")
                return
            }
            if (!r.isSuccessful || response.result_code != 200) {
                Toast.makeText(context, "정보를 가져오는데 실패하였습니다. 재 시도해주세요.", Toast.LENGTH_SHORT).show()
            } else {
                if (response.contents == null) {
                    setVisibleEmptyResult()
                    return
                } else {
                    var isRolling = 0
                    themeList = GiftContentMessage(GlobalData.getInstance().alGiftThemeListModel, "gift_tema")
                    emptyList = GiftContentMessage("empty")

                    // A start of 0 marks a first page, so the list is rebuilt from scratch.
                    if (response.start == 0) {
                        contents.clear()
                    }

                    // 예외 처리 카테고리가 바뀌었는데 아이템이 없는 경우
                    if (!response.is_gift || ((response.start == 0) && (response.contents.size == 0))) {
                        // After a theme change or an incoming theme id, the theme row stays and an
                        // empty row is added, so the chips remain reachable; otherwise the whole
                        // list is swapped for the no-result text.
                        if (isThemeChanged) {
                            contents.add(themeList)
                            setEmptyThemeResult(response, true)
                        } else if (isLoadThemeIntent) {
                            contents.add(themeList)
                            setEmptyThemeResult(response, true)
                        } else {
                            setVisibleEmptyResult()
                        }
                        return
                    } else {
                        // This scans the rows of the page just received.
                        setDeliveryStatus(response.contents)
                    }

                    // 카테고리가 바뀌었을 때는 페이징 처리로 넘어온 롤링 데이터는 삭제 시킨다.
                    if (isThemeChanged && contents.size > 0) {
                        // When the page opens with a banner and row 0 is the theme row, row 0 is
                        // overwritten with a message built from the banner's list, type and
                        // interval, and the banner is taken off the page so it is not added twice.
                        if (response.contents[0].type == "rolling") {
                            if (contents[0].type == "gift_tema") {
                                val newList = GiftContentMessage(
                                        response.contents[0].list!!,
                                        response.contents[0].type!!,
                                        response.contents[0].interval!!
                                )
                                contents[0] = newList
                                response.contents.removeAt(0)
                                isRolling = 1
                            } else {
                                response.contents.removeAt(0)
                            }
                        } else {
                            // A page without a banner removes a stale banner still at row 0.
                            if (contents[0].type == "rolling") {
                                contents.removeAt(0)
                            } else if (contents[0].type == "gift_tema" && response.contents[0].type == "rolling") {
                                contents.add(response.contents[0])
                            }
                        }
                    }

                    totalCnt = response.end

                    // Outside a theme change, the adapter's row count must equal contents before
                    // merging; on a mismatch the page is only logged and dropped.
                    if (adapter.itemCount != contents.size && !isThemeChanged) {
                        DLog.e(GiftFragment::class.java.simpleName, "Receive item data is invalid")
                    } else {
                        // First page: the theme row goes after the banner if the page starts with
                        // one, else first. For example, [rolling, A, B] becomes rolling, theme, A,
                        // B, and [A, B] becomes theme, A, B.
                        if (response.start == 0 && response.contents.size != 0) {
                            val flag = (response.contents[0].type == "rolling")
                            // start 가 0일 때는 roll 해당 리스트와 테마 리스트를 추가한다. response 데이터는 제일 앞에 추가한다.
                            if (response.contents.size == 1) {
                                // 롤링 배너만 있을 때
                                if (flag) {
                                    // A lone banner gets an empty row after the theme row, so the
                                    // grid shows the placeholder.
                                    contents.add(response.contents[0])
                                    contents.add(themeList)
                                    contents.add(emptyList)
                                } else {
                                    contents.add(themeList)
                                    contents.add(response.contents[0])
                                }
                            } else {
                                for (i in 0 until response.contents.size) {
                                    if (i == if (flag) 1 else 0) {
                                        if (isRolling == 1) {
                                            isRolling = 0
                                        }
                                        contents.add(themeList)
                                        contents.add(response.contents[i])
                                    } else {
                                        contents.add(response.contents[i])
                                    }
                                }
                            }
                            adapter.setData(contents)
                            adapter.notifyItemRangeChanged(response.start, contents.size)
                            // Five rows or fewer get tall bottom padding, so the header can still
                            // scroll to the top of the screen.
                            setBottomPadding(contents.size <= 5)
                        } else if (isThemeChanged) {
                            // On a later page after a theme change, only the empty placeholder is
                            // added, and only when the page has no rows.
                            if (response.contents.size == 0)
                                contents.add(emptyList)

                            adapter.setData(contents)
                            adapter.notifyItemRangeChanged(response.start, contents.size)
                            setBottomPadding(true)
                        } else {
                            contents.addAll(response.contents)
                            adapter.setData(contents)
                            // Normal paging appends at the end; for example, 5 new rows bringing
                            // contents to 12 are announced as inserted from position 7, count 5.
                            adapter.notifyItemRangeInserted(contents.size - response.contents.size, response.contents.size)
                            setBottomPadding(false)
                        }
                        // Scrolls past the header only after a theme change or a matched incoming
                        // theme.
                        setScrollToPosition(isIntentThemeAvailable || isThemeChanged)
                    }
                }
            }
        }
        swipeRefreshLayout?.isRefreshing = false
        // Both flags are consumed here, so the next response is handled as plain paging.
        isThemeChanged = false
        isIntentThemeAvailable = false
    }

    /**
     * Callers pass true, giving the tall padding for a short list.
     */
    private fun setEmptyThemeResult(response: GiftResponse, flag: Boolean) {
        swipeRefreshLayout?.isRefreshing = false
        contents.add(emptyList)
        setBottomPadding(flag)
        adapter.notifyItemRangeChanged(response.start, contents.size)
        setScrollToPosition(isIntentThemeAvailable || isThemeChanged)
    }

    private fun setScrollToPosition(flag: Boolean) {
        if (flag) {
            // Posted rather than run inline, so the scroll happens on a later main-loop turn. The
            // target is the row after the theme row's lead-in: position 1 without a banner, 2 with
            // one, offset by 71 dp.
            Handler().postDelayed({
                stickyTopLayout!!.visibility = View.VISIBLE
                if (adapter.getItemViewType(0) != adapter.VIEW_TYPE_ROLLING) {
                    lm.scrollToPositionWithOffset(1, DensityUtil.dp(context, 71))
                } else {
                    lm.scrollToPositionWithOffset(2, DensityUtil.dp(context, 71))
                }
            }, 0L)
        }
    }

    /**
     * Tall padding is the screen height minus dp(300) and dp(110) plus dp(68); with a 2000 px
     * screen and those values at 900, 330 and 204 px, it comes to 974 px.
     */
    private fun setBottomPadding(flag: Boolean) {
        if (flag) {
            val height = resources.displayMetrics.heightPixels
            recyclerView.setPadding(0, 0, 0, height
                    - DensityUtil.dp(context, 300)
                    - DensityUtil.dp(context, 110)
                    + DensityUtil.dp(context, 68)
            )
        } else {
            recyclerView.setPadding(0, 0, 0, DensityUtil.dp(context, 68))
        }
    }

    /**
     * A row with a today badge while the global status is not "today", or with a tomorrow badge
     * while it is not "tomorrow", writes both badge flags to the global state. The status is
     * re-read for each row, so a later qualifying row overwrites an earlier one.
     */
    private fun setDeliveryStatus(list: ArrayList<GiftContentMessage>) {
        for (i in 0 until list.size) {
            val item = list[i]
            val todayStatus = GlobalData.getInstance().todayStatus
            val badgeList = item.badges
            if (badgeList != null) {
                /* 1. 아직 한번도 갱신 안된경우  2. 갱신된 데이터는 추가 된데이터와 다르다면 갱신*/
                if ((badgeList.contains(Definition.Product.TAG_TODAY_DELIVERY) && todayStatus != "today") || (badgeList.contains(Definition.Product.TAG_TOMORROW_DELIVERY) && todayStatus != "tomorrow")) {
                    GlobalData.getInstance().setTodayShipStatus(badgeList.contains(Definition.Product.TAG_TODAY_DELIVERY), badgeList.contains(Definition.Product.TAG_TOMORROW_DELIVERY))
                }
            }
        }
    }

    private fun setVisibleEmptyResult() {
        swipeRefreshLayout?.isRefreshing = false
        swipeRefreshLayout?.visibility = View.GONE
        tvNoResult?.visibility = View.VISIBLE
    }

    /**
     * Uses the same empty-theme check as initView, so requestData only runs when the adapter was
     * built.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (GlobalData.getInstance().alGiftThemeListModel.isNullOrEmpty())
            setVisibleEmptyResult()
        else requestData(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_gift, container, false)

        // The passed-in theme id is used once: it is copied to themeSno and zeroed, so a later
        // onCreateView starts without it.
        if (themeID > 0) {
            themeSno = themeID
            themeID = 0
            isLoadThemeIntent = true
        } else {
            isLoadThemeIntent = false
        }
        return initView(view)
    }

    private fun initView(view: View): View {
        swipeRefreshLayout = view.findViewById(R.id.swipeLayout)
        tvNoResult = view.findViewById(R.id.tvEmptyResult)

        // no theme list
        if (GlobalData.getInstance().alGiftThemeListModel.isNullOrEmpty()) {
            return view
        }

        chipThemes.clear()

        recyclerView = view.findViewById(R.id.rvGift)
        stickyTopLayout = view.findViewById(R.id.stickyTopLayout)
        scrollView = stickyTopLayout?.findViewById(R.id.hsTheme)

        swipeRefreshLayout?.setColorSchemeResources(R.color.main_color)
        swipeRefreshLayout?.setOnRefreshListener {
            setThemeChanged(false)
            requestData(true)
        }

        // After each layout, the height of every attached child is stored by adapter position in
        // childSizeMap, which getOffset sums.
        lm = object : GridLayoutManager(activity!!.applicationContext, 2) {
            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                var i = 0
                val max = childCount
                while (i < max) {
                    val c = getChildAt(i)!!
                    childSizeMap.put(getPosition(c), c.height)
                    i++
                }
            }
        }

        lm.spanSizeLookup = object :
                GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Empty, theme and banner rows span both columns; each item takes one of the 2
                // columns.
                return if ((adapter.getItemViewType(position) == adapter.VIEW_TYPE_EMPTY
                                || adapter.getItemViewType(position) == adapter.VIEW_TYPE_THEME
                                || adapter.getItemViewType(position) == adapter.VIEW_TYPE_ROLLING)) {
                    2
                } else {
                    1
                }
            }
        }

        view.findViewById<SwipeRecyclerView>(R.id.rvGift).layoutManager = lm
        view.findViewById<SwipeRecyclerView>(R.id.rvGift).overScrollMode = View.OVER_SCROLL_NEVER

        val glideManager = if (activity != null) Glide.with(requireActivity()) else Glide.with(this)

        adapter = GiftAdapter(this, glideManager, this)
        view.findViewById<SwipeRecyclerView>(R.id.rvGift).adapter = adapter

        // One chip per theme, with its list index as the tag.
        for (i in GlobalData.getInstance().alGiftThemeListModel.indices) {
            val chipBookTheme = ViewUtil.getNewChip(context, GlobalData.getInstance().alGiftThemeListModel[i].tema_titl)
            chipBookTheme.tag = i
            chipBookTheme.setOnClickListener {
                this@GiftFragment.view!!.findViewById<SwipeRecyclerView>(R.id.rvGift).stopScroll()
                // The 100 ms delay means the checked state is read after the click has been
                // handled: checked loads that theme, and unchecked goes back to all themes with no
                // chip selected.
                Handler().postDelayed({
                    if (chipBookTheme.isChecked) {
                        val tema_sno = GlobalData.getInstance().alGiftThemeListModel[i].tema_sno
                        loadGiftList(tema_sno, chipBookTheme.tag as Int)
                    } else loadGiftList(0, -1)
                }, 100)
            }
            stickyTopLayout!!.findViewById<ChipGroup>(R.id.cgChipGroup).addView(chipBookTheme)
            chipThemes.add(chipBookTheme)
        }

        setFab(view.findViewById(R.id.rvGift))

        return view
    }

    fun loadGiftList(themeSno: Int, index: Int) {
        // Keeps the header rows at the front and removes everything after them one index at a
        // time; for example, 12 rows with a banner drop 10, leaving the banner and theme rows. The
        // adapter is told about the change only when the response arrives.
        var start = 2
        isThemeList = false
        this.themeSno = themeSno
        selectThemeView(index)
        val contentsSize = contents.size
        // 인덱스 0 과 1에는 rolling(OPTIONAL) & category 가 들어가 있고
        // 0, 1 두번클리어 되는 것을 막기 위해 인덱스 값을 변경 처리
        if (adapter.getItemViewType(0) != adapter.VIEW_TYPE_ROLLING) {
            start = 1
        }
        for (i in start until contentsSize) {
            contents.removeAt(start)
        }
        isThemeChanged = true
        // Not a refresh, so the kept header rows survive into getResponse.
        requestData(false)
    }

    /**
     * Estimates the scroll distance in pixels from the list top using cached row heights.
     */
    fun getOffset(): Int {
        if (lm.childCount == 0)
            return 0

        if (adapter.getItemViewType(0) == adapter.VIEW_TYPE_ROLLING) {
            bannerChildHeight = childSizeMap[0, 0]
            themeChildHeight = childSizeMap[1, 0]
        } else if (adapter.getItemViewType(0) == adapter.VIEW_TYPE_THEME) {
            themeChildHeight = childSizeMap[0, 0]
            bannerChildHeight = 0
        } else {
            bannerChildHeight = 0
            themeChildHeight = childSizeMap[1, 0]
        }

        // Adds the height of each earlier grid row, counted once through its span-index-0 cell, to
        // the hidden part of the first visible view. For example, with a banner of 200, a theme
        // row of 100 and first visible position 2 at y = -50, the result is 350.
        val i = lm.findFirstVisibleItemPosition()
        val c = lm.findViewByPosition(i)
        var offset = -c!!.y.toInt()

        for (n in 0 until i) {
            if (lm.spanSizeLookup.getSpanIndex(n, lm.spanCount) == 0) offset += childSizeMap[n, 0]
        }
        return offset
    }

    /**
     * Checks only the chip at index; -1 unchecks them all.
     */
    private fun selectThemeView(index: Int, isRestore: Boolean = false) {
        for (i in chipThemes.indices) {
            chipThemes[i].isChecked = index == i
        }

        if (isRestore) {
            if (index != -1) {
                // Chip positions are known only after layout, so the centring runs in a layout
                // listener, which removes itself once the scroll lands on the target or the target
                // is negative.
                stickyTopLayout!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        isChipCheck = chipThemes[index].isChecked
                        themePosition = index
                        // Centres the chip. For example, chip x 600, layout width 1080, 12 dp = 36
                        // px and chip width 200 give 600 - 504 + 100 = 196.
                        val scrollIndex: Int = Math.round(chipThemes[index].x -
                                (stickyTopLayout!!.width / 2 - ResourceUtil.getDpToPx(context, 12))) +
                                chipThemes[themePosition].width / 2
                        stickyTopLayout!!.findViewById<HorizontalScrollView>(R.id.hsTheme).scrollTo(
                                scrollIndex,
                                0
                        )
                        if (stickyTopLayout!!.findViewById<HorizontalScrollView>(R.id.hsTheme).scrollX == scrollIndex || scrollIndex < 0) {
                            stickyTopLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                })
            } else {
                isChipCheck = false
                stickyTopLayout!!.findViewById<HorizontalScrollView>(R.id.hsTheme).scrollTo(
                        0,
                        0)
            }
        } else {
            if (index != -1) {
                isChipCheck = chipThemes[index].isChecked
                themePosition = index
                stickyTopLayout!!.findViewById<HorizontalScrollView>(R.id.hsTheme).scrollTo(
                        Math.round(chipThemes[index].x -
                                (stickyTopLayout!!.width / 2 - ResourceUtil.getDpToPx(context, 12))) +
                                chipThemes[index].width / 2,
                        0
                )
            } else {
                isChipCheck = false
                stickyTopLayout!!.findViewById<HorizontalScrollView>(R.id.hsTheme).scrollTo(
                        0,
                        0
                )
            }
        }
    }

    override fun requestData(isRefresh: Boolean) {
        super.requestData(isRefresh)
        // A refresh empties the list, re-applies any incoming theme and resets the adapter before
        // fetching; paging keeps contents as they are.
        if (isRefresh) {
            swipeRefreshLayout?.isRefreshing = true
            view!!.findViewById<SwipeRecyclerView>(R.id.rvGift).stopScroll()
            contents.clear()
            checkThemeIntent()
            adapter.setData(contents)
            adapter.notifyDataSetChanged()
        }
        getGiftItem()
    }

    /**
     * With an incoming theme id, the matching chip is selected and centred; if none matches, the
     * code falls back to all themes with no chip selected.
     */
    private fun checkThemeIntent() {
        if (isLoadThemeIntent) {
            isThemeList = false
            adapter.setRefresh(false)
            isIntentThemeAvailable = false
            for (i in GlobalData.getInstance().alGiftThemeListModel.indices) {
                if (GlobalData.getInstance().alGiftThemeListModel[i].tema_sno == themeSno) {
                    selectThemeView(i, true)
                    isIntentThemeAvailable = true
                    break
                }
            }

            if (!isIntentThemeAvailable) {
                selectThemeView(-1)
                themeSno = 0
            }
        } else {
            isThemeList = true
            adapter.setRefresh(true)
            themeSno = 0
            selectThemeView(-1)
        }
    }

    override fun onResume() {
        super.onResume()
        // The banner countdown runs only while the fragment is resumed.
        GiftBannerCountDownUtil.getsInstance().enable()
    }

    override fun onPause() {
        super.onPause()
        GiftBannerCountDownUtil.getsInstance().disable()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the theme flags and incoming theme, so a recreated view starts on all themes.
        setThemeChanged(false)
    }

    override fun onLoadMore() {
        // Leaves out one header row unless row 0 is an item. For example, totalCnt 20 with 21 rows
        // and a header gives 20, which is below 21, so another page is requested.
        val count = if (adapter.getItemViewType(0) == adapter.VIEW_TYPE_ITEM) 0 else 1
        // 더 가져올 Item 이 없는 경우는 return
        if (adapter.itemCount - count >= totalCnt + 1)
            return
        requestData(false)
    }

    /**
     * Any call also marks the list as the all-themes list and drops a pending incoming theme.
     */
    fun setThemeChanged(isThemeChanged: Boolean) {
        this.isThemeChanged = isThemeChanged
        isThemeList = true
        if (::adapter.isInitialized)
            adapter.setRefresh(true)
        isLoadThemeIntent = false
    }

    override fun stopScroll() {
        if (view!!.findViewById<SwipeRecyclerView>(R.id.rvGift) != null)
            view!!.findViewById<SwipeRecyclerView>(R.id.rvGift).stopScroll()
    }
}
