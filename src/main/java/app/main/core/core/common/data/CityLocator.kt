/*
 * Wraps an AMap location client as one lazily built shared instance that gets a single
 * high-accuracy fix with address data. Construction only configures the client; setListener or
 * requestCity stores the callback and restarts locating. Each result is written into the shared
 * info object, the callback receives that same object, and then the client is stopped. Because
 * info is reused and never reset, any field a later fix does not touch keeps its earlier value.
 */
package app.main.core.core.common.data

import android.text.TextUtils
import android.util.Log

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.qposw.jkslw.ncjdj.App

import app.main.core.core.common.entity.LocationInfo

//位置
class CityLocator{

    companion object {
        val instance:CityLocator by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { CityLocator() }
        /**
         * Runs on every location result. errorCode 0 counts as success; a non-zero code or an
         * empty adCode only sets status to 0.
         */
        private fun onLocation(locator: CityLocator, amapLocation: AMapLocation?) {
            if (null != amapLocation) {
                if (amapLocation.errorCode == 0) {
                    Log.e("123:","province:"+amapLocation.province+"=city:"+amapLocation.city+"=district"+amapLocation.district)
                    Log.e("123:","poiName:"+amapLocation.poiName+"=aoiName:"+amapLocation.aoiName)
                    Log.e("123:","amapLocation:"+amapLocation)
                    //可在其中解析amapLocation获取相应内容
                    if(TextUtils.isEmpty(amapLocation.adCode)){
                        locator.info.status=0
                    }else{
                        var city:String=amapLocation.city
                        // For a city name containing 香港 or 澳门, only the city, coordinates, status
                        // and the fixed adCode 810000 or 820000 are written. Province, district
                        // and aoiName keep their previous values.
                        if(city.contains("香港")){
                            locator.info.city=amapLocation.city
                            locator.info.status=1
                            locator.info.adCode="810000"
                            locator.info.latitude=amapLocation.latitude
                            locator.info.longitude=amapLocation.longitude
                        }else{
                            if(city.contains("澳门")){
                                locator.info.city=amapLocation.city
                                locator.info.status=1
                                locator.info.adCode="820000"
                                locator.info.latitude=amapLocation.latitude
                                locator.info.longitude=amapLocation.longitude
                            }else{
                                locator.info.province=amapLocation.province
                                locator.info.city=amapLocation.city;
                                locator.info.district=amapLocation.district
                                locator.info.aoiName=amapLocation.aoiName
                                locator.info.latitude=amapLocation.latitude
                                locator.info.longitude=amapLocation.longitude
                                locator.info.status=1
                                locator.info.adCode=amapLocation.adCode
                            }
                        }
                    }
                } else {
                    locator.info.status=0
                }
                // The callback gets info on success and on failure alike, but not when the result
                // itself is null.
                if (locator.callback != null){
                    locator.callback?.onResult(locator.info)
                }

            }

            // This sits outside the null check, so locating stops after any result.
            if (locator.mLocationClient != null){
                locator.mLocationClient.stopLocation()
            }
        }
    }


    /**
     * 设置回调并重新开始定位
     */
    fun setListener(listener: LocationCallback) {
        // initLocation runs from init, so the client is set by now. A new listener replaces the
        // old one, so only the latest caller is notified. Stopping and then starting restarts any
        // pending request.
        if (mLocationClient != null) {
            callback=listener
            mLocationClient.stopLocation()
            mLocationClient.startLocation()
        }
    }

    //声明AMapLocationClient类对象
    lateinit var mLocationClient:AMapLocationClient
    //声明AMapLocationClientOption对象
    lateinit var   mLocationOption: AMapLocationClientOption

    private var callback: LocationCallback? = null
     val info = LocationInfo()

    /** One-shot city lookup: [OnCityListener.onCity] gets every non-null result, success or not. */
    fun requestCity(listener: OnCityListener) {
        // The listener receives the shared info object itself, so a later fix overwrites what it
        // holds.
        setListener(object : LocationCallback {
            override fun onResult(info: LocationInfo?) {
                if (info != null) listener.onCity(info)
            }
        })
    }

    abstract class OnCityListener {
        abstract fun onCity(city: LocationInfo)
    }

    interface LocationCallback{
        fun onResult(info: LocationInfo?)

    }

    /**
     * Must stay above the init block. Kotlin runs property initializers and init blocks in
     * declaration order, so moving this below init would register null in initLocation.
     */
    val locationListener = AMapLocationListener {
            amapLocation:AMapLocation? ->
         onLocation(this,amapLocation)
    }

    init {
        initLocation()
    }


    fun initLocation(){
        //初始化client
        mLocationClient = AMapLocationClient(App.getContext())
        //设置定位回调监听
        mLocationClient.setLocationListener(locationListener)
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置是否只定位一次
        mLocationOption.isOnceLocation = true
        mLocationOption.isOnceLocationLatest = true
        //是否返回地址信息
        mLocationOption.isNeedAddress = true;
        //网络请求超时时间，单位毫秒
        mLocationOption.setHttpTimeOut(10000);
        mLocationClient.setLocationOption(mLocationOption)
    }


}
