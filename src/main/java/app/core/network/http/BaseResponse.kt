package app.core.network.http

/**
 * The server's envelope: code 200 means success, message explains, data carries the answer.
 */
class BaseResponse<T>(val code: Int, val message: String?, val data: T)

/**
 * One agreement page: 1 privacy policy, 2 user agreement, 7 SDK list, 8 collected-data list.
 */
class AgreementItem(val protocolType: Int?, val protocolUrl: String?)

/**
 * One remote config entry; configValue is itself a JSON text, status 1 means active.
 */
class ConfigData(val configKey: String?, val status: Int, val configValue: String?)
