/*
 * Mutable holder for an agreement's title, content, link, width and height ratios, style (0 by
 * default) and subtitle.
 */
package app.privacy.core.core.agreement.model

class AgreementInfo {
    var title: String? = null
    var content: String? = null
    var url: String? = null
    var widthRatio: Double? = null
    var heightRatio: Double? = null
    var style: Int? = 0
    var subtitle: String? = null
    fun setTip(tip: String?) {
        // No-op: the tip is not stored.
    }
}
