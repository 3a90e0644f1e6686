package com.taltaza.fjdkd.uiddjk.lifrksk.template

import app.base.core.core.core.common.KindItem

/**
 * Constructor arguments go through init, so type and title can be set only at construction;
 * x and y (the mark's position) start at -1, meaning not placed yet.
 */
class TemplateItem(type:Int,isSelected:Boolean,title:String) : KindItem{

    //类型
    override var type = 1
        /**
         * type can be set only in init, so it is fixed after construction.
         */
        private set
    var title = ""
        private set
    var x = -1 // left margin of the placed mark
    var y = -1 // top margin of the placed mark
    var isSelected = false       //是否选中开关
    /**
     * Runs after the property initialisers, so these values replace the defaults 1, "" and false.
     */
    init {
        this.type = type
        this.isSelected = isSelected
        this.title = title
    }

}
