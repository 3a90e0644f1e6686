/*
 * Mutable holder for one weather entry: a text description, an int icon, a wind level, a
 * whole-number temperature, a stamp string and a Point. Each field is public with a plain setter
 * and getter, with no checks and no defaults beyond Java's zero and null.
 */
package com.fenvetia.cbjdkk.jksosw;

import android.graphics.Point;

public class WeatherInfo {
    public String weather;
    public int icon;
    public int windLevel;
    public int temperature;
    public String tempStamp;
    /**
     * Assignment keeps the caller's Point object itself, so later changes to that Point are seen
     * here too.
     */
    public Point tempPoint;
    public void setIcon(int icon){
        this.icon=icon;
    }
    public void setWeather(String weather){
        this.weather=weather;
    }
    public void setWindLevel(int windLevel){
        this.windLevel=windLevel;
    }
    public void setTemperature(int temperature){
        this.temperature=temperature;
    }
    public  void setTempStamp(String tempStamp){
        this.tempStamp=tempStamp;
    }
    public  void setTempPoint(Point tempPoint){
        this.tempPoint=tempPoint;
    }
    public int getIcon(){
        return this.icon;
    }
    public String getWeather(){
        return this.weather;
    }
    public int getWindLevel(){
        return this.windLevel;
    }
    public int getTemperature(){
        return this.temperature;
    }
    public  String getTempStamp(){
        return this.tempStamp;
    }
    public Point getTempPoint(){
        return this.tempPoint;
    }
}
