/*
 * Wraps one integer, resId, as a message object; it defaults to zero.
 */
package app.common.core.base.event

class EventMessage(val resId: Int = 0)
