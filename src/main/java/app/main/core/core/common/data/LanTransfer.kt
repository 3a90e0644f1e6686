package app.main.core.core.common.data

import app.base.core.core.core.common.AgreementListener

/**
 * Constructor arguments go through init, so type and title can be set only at construction;
 * selectedIndex and lastIndex start at -1, meaning nothing is chosen.
 */
class LanTransfer(type:Int,checked:Boolean,title:String) : AgreementListener{

    //类型
    var type = 1
        private set
    var title = ""
        private set
    var selectedIndex = -1 //选项的位置
    var lastIndex = -1 //上一个选中
    var checked = false       //是否选中开关
    init {
        this.type = type
        this.checked = checked
        this.title = title
    }

    /**
     * Reports the constructor's type value as the kind.
     */
    override fun kind(): Int {
        return type
    }

}
