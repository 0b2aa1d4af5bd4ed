/*
 * Lets the user choose a distance radius and a set of amenities, then returns those choices to the
 * calling activity. Starting state comes from the intent extras "allAmenities", "distance" and
 * "amenities", and is held in distance and selectedAmenityIds. populateFilterGroups builds
 * collapsible groups from that state: a distance radio group, a "Mobile Ordering" group when
 * present, and one group per grouped amenity entry. Click listeners change the shared state
 * directly. Clear All resets the state and rebuilds the groups. finishWithResult writes the state
 * back under the same keys it was read from.
 */
package com.pk.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.Animations
import com.synevo.util.PapyrusUtil
import com.synevo.util.Res
import com.pk.data.model.Amenities
import com.pk.data.model.Amenity
import com.pk.util.Analytics

class LocationFilterActivity : BaseActivity() {

    companion object {
        const val defaultIndex = 0

        // Total height of all children including their vertical margins, used as the expanded height
        fun ViewGroup.calculateRequiredHeight(): Int {
            var total = 0
            for (index in 0 until childCount) {
                val child = getChildAt(index)
                var width = child.width
                val hasMargins = child.layoutParams is ViewGroup.MarginLayoutParams
                val verticalMargin = if (hasMargins) {
                    val params = child.layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin + params.bottomMargin
                } else 0
                // A child that has not been laid out yet reports width 0. Its width is then taken
                // as the parent's inner width minus the child's side margins. For example, a
                // parent 400 wide with 16 padding on each side and 8 margin on each side gives
                // 352.
                if (width == 0) {
                    val parent = child.parent as ViewGroup
                    width = parent.width - (parent.paddingRight + parent.paddingLeft)
                    if (hasMargins) {
                        val params = child.layoutParams as ViewGroup.MarginLayoutParams
                        width -= params.leftMargin + params.rightMargin
                    }
                }
                // A fixed height in the layout params is used as is. Any other child is measured
                // at the width found above, and its measured height is used.
                val height = if (child.layoutParams.height > 0) {
                    child.layoutParams.height
                } else {
                    child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), ViewGroup.LayoutParams.WRAP_CONTENT)
                    child.measuredHeight
                }
                // Each child adds its height plus its top and bottom margins. Two 48-high children
                // with 4+4 margins each total 112, which toggleExpansion uses as the grow target.
                total += height + verticalMargin
            }
            return total
        }
    }

    // start group elements
    private var filterContainer: LinearLayout? = null
    // end group elements

    private var amenities: Amenities? = Amenities()
    /**
     * Holds the ids of the checked amenities. onCreate may replace it with the list from the
     * intent, and finishWithResult returns this same list.
     */
    private var selectedAmenityIds = ArrayList<Int>()
    /**
     * -1 means no distance limit and shows the default label. Any other value is a radius in
     * miles, taken from the option values.
     */
    private var distance: Int = -1

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)
        toolbar.injectCustom(R.layout.toolbar_filters, false)
        toolbar.setNavigation(R.drawable.ic_back) { onBackPressed() }
        toolbar.findViewById<ImageView>(R.id.toolbar_navigation)?.setColorFilter(Color.argb(255, 255, 255, 255))
        // Resets both parts of the selection and rebuilds every group, so all options redraw
        // unchecked and the labels return to their defaults.
        toolbar.setActions(PapyrusToolbar.Action("Clear All") {
            distance = -1
            selectedAmenityIds.clear()
            populateFilterGroups()
        })
    }

    /**
     * Both the toolbar back arrow and finishWithResult end the screen through here, so each exit
     * gets the slide-out animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ButterKnife.bind(this, setContent(R.layout.activity_filters))

        filterContainer = findViewById(R.id.layout_filter_groups)

        // Keys missing from the extras keep the field defaults. If "allAmenities" yields null,
        // amenities becomes null and no amenity groups are built.
        intent?.extras?.run {
            amenities = getParcelable<Amenities>("allAmenities")
            distance = getInt("distance", -1)
            // A missing list keeps the current empty list, so selectedAmenityIds is never null.
            selectedAmenityIds = getIntegerArrayList("amenities") ?: selectedAmenityIds
        }

        findViewById<PapyrusTextView?>(R.id.button_next)?.run {
            setOnClickListener { finishWithResult() }
            setText(R.string.filter_apply)
        }

        populateFilterGroups()
    }

    @SuppressLint("SetTextI18n")
    private fun populateFilterGroups() {
        // Clearing first lets Clear All call this again without adding a second copy of every
        // group.
        filterContainer?.removeAllViews() // clear view

        // Distance choices in miles, where -1 is the default no-limit option. Their order sets
        // each option's index in the group.
        val values: Array<Int> = arrayOf(-1, 25, 50, 100)

        filterContainer?.run {
            val group = FilterGroup(this)
            val onDistanceClick = { distance: Int -> this@LocationFilterActivity.distance = distance }

            group.titleView.text = "Distance"
            group.selectionLabel.text = if (distance == -1) Res.string(R.string.filter_distance_default)
                    else Res.string(R.string.filter_distance_miles_away, distance)

            values.forEachIndexed { index, value ->
                group.optionsLayout.run {
                    // A click records the index and redraws every radio icon, so only the clicked
                    // option is active. It then updates the label and stores the value as the
                    // activity's distance.
                    val checkListener = {
                        group.selectedIndex = index
                        group.radioButtons.forEachIndexed { i, ib ->
                            ib.setImageResource(if (i == group.selectedIndex) R.drawable.ic_radio_active else R.drawable.ic_radio)
                        }
                        group.selectionLabel.text = if (value == -1) Res.string(R.string.filter_distance_default) else Res.string(R.string.filter_distance_miles_away, value)
                        onDistanceClick(value)
                    }

                    val view = LayoutInflater.from(context).inflate(R.layout.option_distance, this, false)
                    val buttonView = view.findViewById<ImageView>(R.id.button_radio)
                    val textView = view.findViewById<TextView>(R.id.text)

                    if (value == -1)
                        textView.text = Res.string(R.string.filter_distance_default, value)
                    else
                        textView.text = Res.string(R.string.filter_distance_miles_away, value)

                    // An option starts active only when its value equals the stored distance.
                    val checked = if (value == -1) this@LocationFilterActivity.distance == -1 else this@LocationFilterActivity.distance == value
                    buttonView.setImageResource(if (checked) R.drawable.ic_radio_active else R.drawable.ic_radio)

                    view.setOnClickListener { checkListener() }
                    group.radioButtons += view.findViewById<ImageView>(R.id.button_radio)
                    addView(view)
                    // Dividers go only between options, so four options get three dividers.
                    if (index < values.size  - 1)
                        addView(createDivider(this@LocationFilterActivity, this))
                }
            }
            addView(group.rootView)
        }

        // The Mobile Ordering group is built only when amenities and its order list are both
        // non-null. The list is copied into an ArrayList because bind takes that type.
        filterContainer?.run container@{
            amenities?.order?.run {
                val group = FilterGroup(this@container)
                group.bind("Mobile Ordering", ArrayList<Amenity>(this)) { a -> toggleAmenity(a) } // Bind mobile order
                addView(group.rootView)
            }
        }

        // Each entry from grouped() becomes one group titled by its key. If the container is null,
        // the return leaves populateFilterGroups entirely.
        amenities?.grouped()?.forEach {
            (filterContainer ?: return).run {
                val group = FilterGroup(this)
                group.bind(it.key, it.value)  { a -> toggleAmenity(a) } // Bind amenities
                this@run.addView(group.rootView)
            }
        }
    }

    /**
     * A click flips membership of the amenity id. The FilterGroup listener then reads the list to
     * pick the icon and label.
     */
    private fun toggleAmenity(a: Amenity) {
        if (selectedAmenityIds.contains(a.id)) selectedAmenityIds.remove(a.id)// Toggle <amenity>
        else selectedAmenityIds.add(a.id)
    }

    /**
     * Inflates one collapsible group without attaching it to the parent. The caller must add
     * rootView to the container itself.
     */
    private inner class FilterGroup(group: ViewGroup) {
        // start view elements
        val rootView: View = LayoutInflater.from(group.context).inflate(R.layout.item_filter_group, group, false)
        val titleView: TextView = rootView.findViewById(R.id.label_group_title)
        val caretView: ImageView = rootView.findViewById(R.id.image_caret)
        val selectionLabel: TextView = rootView.findViewById(R.id.label_filter)
        val optionsLayout: LinearLayout = rootView.findViewById(R.id.layout_options)
        val radioButtons: ArrayList<ImageView> = ArrayList()
        // end view elements

        var selectedIndex: Int = -1
        /**
         * Names of the checked options in this group, used for the label. Because it is a hash
         * set, duplicate names collapse and the joined order is not fixed.
         */
        val selectedNames: HashSet<String> = HashSet()

        init {
            rootView.findViewById<View>(R.id.button_expand).setOnClickListener { toggleExpansion() }
        }

        fun toggleExpansion() {
            val rotation : Float
            // A non-zero options height counts as expanded. Expanded groups shrink and turn the
            // caret back to 0. Collapsed groups grow to the children's total height and turn the
            // caret to 180.
            val animator: ViewPropertyAnimator = if (optionsLayout.height != 0) {
                Animations.shrink(optionsLayout)
                rotation = 0f
                caretView.animate()

            } else {
                Animations.grow(optionsLayout, optionsLayout.calculateRequiredHeight())
                rotation = 180f
                caretView.animate()
            }
            animator.rotation(rotation).start()
        }

        /**
         * The label lists the already selected names of this group, or "All" when none match.
         */
        fun bind(groupTitle: String, amenities: ArrayList<Amenity>, l: (amenity: Amenity) -> Unit) {
            titleView.text = groupTitle
            selectedNames.clear()
            selectedNames.addAll(amenities.filter { selectedAmenityIds.contains(it.id) }.map { it.name })

            selectionLabel.text = if (selectedNames.isEmpty()) "All" else TextUtils.join(", ", selectedNames)

            amenities.forEachIndexed { index, amenity ->
                optionsLayout.run {

                    // The callback must run first, because the icon and label that follow are read
                    // from selectedAmenityIds after the toggle.
                    val checkListener = { radioButton: ImageView ->
                        l.invoke(amenity)
                        if (selectedAmenityIds.contains(amenity.id)) {
                            radioButton.setImageResource(R.drawable.ic_radio_checked)
                            selectedNames.add(amenity.name)
                        } else {
                            radioButton.setImageResource(R.drawable.ic_radio)
                            selectedNames.remove(amenity.name)
                        }

                        selectionLabel.text = if (selectedNames.isEmpty()) "All" else TextUtils.join(", ", selectedNames)
                    }

                    val view = LayoutInflater.from(context).inflate(R.layout.option_distance, this, false)
                    val buttonView = view.findViewById<ImageView>(R.id.button_radio)
                    val textView = view.findViewById<TextView>(R.id.text)
                    textView.text = amenity.name
                    buttonView.setImageResource(if (selectedAmenityIds.contains(amenity.id)) R.drawable.ic_radio_checked else R.drawable.ic_radio)

                    view.setOnClickListener { checkListener(buttonView) }
                    addView(view)
                    if (index < amenities.size - 1)
                        addView(createDivider(this@LocationFilterActivity, this))

                }
            }

        }
    }

    /**
     * Builds analytics names from the distance label and from every selected amenity in both the
     * main list and the order list. Nothing is tracked when no filter is set.
     */
    private fun finishWithResult() {
        val names = ArrayList<String>()

        if (this.distance != -1)
            names += Res.string(R.string.filter_distance_miles_away, this.distance)

        amenities?.forEach {
            if (selectedAmenityIds.contains(it.id))
                names += it.name
        }

        amenities?.order?.forEach {
            if (selectedAmenityIds.contains(it.id))
                names += it.name
        }

        if (!PapyrusUtil.isEmpty(names))
            Analytics.trackMapFiltersApplied(names)

        // The keys match those read in onCreate, so the caller can pass this result back in as the
        // next starting state.
        val bundle = Bundle()
        bundle.putInt("distance", distance)
        bundle.putIntegerArrayList("amenities", selectedAmenityIds)

        setResult(Activity.RESULT_OK, Intent().putExtras(bundle))
        onBackPressed()
    }

    /**
     * Inflates the divider with the group as the parent for layout params, without attaching it.
     * Callers add it themselves.
     */
    private fun createDivider(activity: LocationFilterActivity, group: ViewGroup): View = LayoutInflater.from(group.context).inflate(R.layout.divider, group, false)

}
