/*
 * Shows a screen-wide dialog with a two-column grid of eight fixed pictures, allows at most one to
 * be chosen, and passes the chosen resource id to the listener when the save text is clicked. The
 * choice is held in checkedStates by position and selectedIds by resource id, which the
 * child-click handler keeps in step with the adapter's own map. onResume builds a fresh adapter
 * each time and copies the kept choice into it, while cancel and destroy empty both collections.
 */
package com.draritor.ui.add

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.core.base.event.EventMessage
import app.common.core.util.ClickBinder
import app.common.core.util.ToastHelper
import com.privolix.replacement.hjzstch.R
import java.lang.reflect.Field

class PictureSelectDialog : DialogFragment()  {

    private var adapter:PictureSelectAdapter?=null
    var listener:OnPictureSelectListener?=null
    //keys:选中图片的位置|values:true:选中,false:未选中
    private val checkedStates = mutableMapOf<Int, Boolean>()
    /**
     * Holds at most one id, since each click clears it before adding; the save action reads only
     * element 0.
     */
    private val selectedIds = mutableListOf<Int>()

    companion object{
        fun newInstance(context: Context): PictureSelectDialog {
            val fragment = PictureSelectDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    interface OnPictureSelectListener{
        fun onPictureSelected(picture: EventMessage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FS)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dsfgfduahfdaskh, container, false)
    }

    override fun onResume() {
        super.onResume()
        //设置窗口样式
        val window = dialog?.window
        //获取屏幕宽高
        val activity = this.activity!!
        val displayMetrics = activity.resources.displayMetrics
        //设置布局的宽高
        window!!.let { wd->
            val params = wd.attributes
            // The width equals the screen width in pixels and the height wraps the content.
            params.width = displayMetrics.widthPixels
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            wd.attributes = params

        }

        // A new adapter is built on each resume; the kept choice in checkedStates is marked on it again.
        adapter = PictureSelectAdapter()
        // Only keys are copied, each as true, because checkedStates is only ever written with true
        // here.
        checkedStates.keys.forEach { adapter?.setSelected(it, true) }
        adapter?.addChildClickViewIds(R.id.iv_notebook_picture)
        val pictureRv = requireView().findViewById<RecyclerView>(R.id.recycler_notebook_picture)
        pictureRv.adapter = adapter
        val gridLayoutManager = GridLayoutManager(context,2,RecyclerView.VERTICAL,false)
        pictureRv.layoutManager = gridLayoutManager
        // When the fragment is hidden, the new adapter gets neither the picture list nor the click
        // listener.
        if (!isHidden) {
            bindAdapterListeners()
        }

        //图片选择保存结果
        val pictureSaveTv = requireView().findViewById<TextView>(R.id.tv_notebook_picture_save)
        ClickBinder.bind(pictureSaveTv, object : ClickBinder.ClickAction {
            override fun onClick() {
                // With nothing chosen, a toast asks for a picture and the listener is not called.
                if (selectedIds.size > 0) {
                    listener?.onPictureSelected(EventMessage(selectedIds[0]))
                } else {
                    ToastHelper.show("请选择图片")
                }
            }
        })

    }

    private fun bindAdapterListeners() {
        adapter?.let { adapter ->
            val pictures = arrayListOf(
                EventMessage(R.mipmap.ic_logo),
                EventMessage(R.mipmap.mgdihtcxoh),
                EventMessage(R.mipmap.tjyiztits),
                EventMessage(R.mipmap.image_4),
                EventMessage(R.mipmap.image_3),
                EventMessage(R.mipmap.image_5),
                EventMessage(R.mipmap.image_6),
                EventMessage(R.mipmap.image_2))
            // List order fixes positions 0 to 7, and those positions are the keys stored in
            // checkedStates.
            adapter.setList(pictures)
            adapter.setOnItemChildClickListener { _, view, position ->
                val picture = adapter.data[position]
                when (view.id) {
                    R.id.iv_notebook_picture-> {
                        // Tapping the chosen cell again deselects it; only that cell needs
                        // redrawing, as it was the only one checked.
                        if (checkedStates.containsKey(position)){
                            checkedStates.clear()
                            this.adapter!!.clearSelection()
                            selectedIds.clear()
                            adapter.notifyItemChanged(position)
                        }else{
                            //清空状态集合,作用:只允许选择一张图片
                            checkedStates.clear()
                            this.adapter!!.clearSelection()
                            selectedIds.clear()
                            //添加新的图片到状态集合中
                            checkedStates[position] = true
                            selectedIds.add(picture.resId)
                            this.adapter!!.setSelected(position,true)
                            // A full redraw is used because the earlier checked cell sits at
                            // another position: choosing 3 after 1 must clear the mark on 1 and
                            // set it on 3.
                            adapter.notifyDataSetChanged()
                        }
                        // Save is enabled only while a picture is chosen, so deselecting leaves
                        // size 0 and disables it.
                        requireView().findViewById<TextView>(R.id.tv_notebook_picture_save).isEnabled = selectedIds.size > 0
                    }
                }
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Dropping the choice here makes the next show start with nothing checked.
        checkedStates.clear()
        selectedIds.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        checkedStates.clear()
        selectedIds.clear()
    }

    // Resets DialogFragment's internal show flags via reflection, then shows or adds without state checks
    fun showSafely(manager: FragmentManager, tag: String?) {
        try {
            val dismissed: Field = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            // This and the mShownByMe write below set the same flags DialogFragment.show sets, so
            // dismissal treats the dialog as shown by show.
            dismissed[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val shown: Field = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val transaction = manager.beginTransaction()
        // If a fragment with this tag is already attached, it is shown rather than adding this
        // instance again.
        val fragment = manager.findFragmentByTag(tag)
        if (fragment != null){
            transaction.show(fragment)
        }else{
            transaction.add(this,tag)
        }
        // Allowing state loss lets the commit run after the activity saved its state, though the
        // change is then not kept if that state is restored.
        transaction.commitAllowingStateLoss()
    }
}
