package com.tencent.iot.explorer.link.customview.dialog.entity

/**
 * One setting of a device offered by the more-options dialog: a property of the product's data
 * template. type 1 picks one of mapping's values (enum, bool), type 2 sets a number (modeInt).
 */
class DevOption {
    var type = 0
    var id = ""
    var optionName = ""
    var modeInt: ModeInt? = null
    /** type 1: property value -> its name. */
    var mapping = LinkedHashMap<String, String>()

    /** The range of a number setting; type "int" or "float", step as the template writes it. */
    class ModeInt {
        var type = "int"
        var min = 0f
        var max = 100f
        var step = "1"
        var ifInteger = true
    }
}
