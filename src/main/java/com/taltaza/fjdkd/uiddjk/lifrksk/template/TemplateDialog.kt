/*
 * Shows a bottom sheet with fifteen fixed templates in a three-column grid and reports the user's
 * choice to an optional listener. The list is built in init and handed to TemplateAdapter in
 * onCreate. Selection state lives in each TemplateItem's isSelected flag, which the adapter's data
 * and the dialog's own handlers both read and clear. The off button clears every flag and calls
 * onReset, while the down button only dismisses the dialog.
 */
package com.taltaza.fjdkd.uiddjk.lifrksk.template

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.privolix.replacement.hjzstch.R

class TemplateDialog(context: Context) : BottomSheetDialog(context, R.style.TemplateBottomSheetDialog) {

    /**
     * When this is null, selecting and resetting still update the grid but report nothing.
     */
    var listener: OnTemplateListener? = null
    /**
     * Assigned only in onCreate, so resets and refreshes made before the dialog is first shown
     * have no effect.
     */
    var adapter: TemplateAdapter? = null
    var items = ArrayList<TemplateItem>()

    interface OnTemplateListener {
        fun onReset()
        fun onSelected(item: TemplateItem)
    }

    init {
        // Ids run from 1 to 15 in display order, and every item starts unselected.
        items.add(TemplateItem(1, false, "考勤打卡"))
        items.add(TemplateItem(2, false, "专属日历"))
        items.add(TemplateItem(3, false, "低碳环保"))
        items.add(TemplateItem(4, false, "欢乐圣诞"))
        items.add(TemplateItem(5, false, "梦幻小屋"))
        items.add(TemplateItem(6, false, "冬日物语"))
        items.add(TemplateItem(7, false, "灯笼兔子"))
        items.add(TemplateItem(8, false, "北极考察"))
        items.add(TemplateItem(9, false, "减肥打卡"))
        items.add(TemplateItem(10, false, "努力拼搏"))
        items.add(TemplateItem(11, false, "永恒的爱"))
        items.add(TemplateItem(12, false, "圣诞狂欢"))
        items.add(TemplateItem(13, false, "万圣气球"))
        items.add(TemplateItem(14, false, "万圣狂欢夜"))
        items.add(TemplateItem(15, false, "新年快乐"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_template)
        super.onCreate(savedInstanceState)
        // Back press and outside taps cannot close the dialog, so the down button is the only way
        // to close it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.iv_off)!!.setOnClickListener {
            listener?.onReset()
            if(adapter != null){
                for (item in adapter!!.data){
                    item.isSelected = false
                }
            }
            adapter?.notifyDataSetChanged()
        }
        findViewById<ImageView>(R.id.iv_off_down)!!.setOnClickListener {
            dismiss()
        }
        val gridLayoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = gridLayoutManager
        val templateAdapter = TemplateAdapter(context)
        adapter = templateAdapter
        findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = templateAdapter
        // Clearing every flag first keeps at most one item selected. For example, tapping position
        // 4 after position 0 leaves only the item with id 5 selected.
        templateAdapter.setOnItemClickListener { _, _, position ->
            for (t in templateAdapter.data) {
                t.isSelected = false
            }
            val item = templateAdapter.data[position]
            item.isSelected = true
            listener?.onSelected(item)
            templateAdapter.notifyDataSetChanged()
        }
        templateAdapter.setList(items)
    }

    /**
     * Redraws the grid from the current isSelected flags. Does nothing before onCreate has run.
     */
    fun refreshAdapter(){
        adapter?.notifyDataSetChanged()
    }
}
