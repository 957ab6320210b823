/*
 * Reads and writes the game's saved settings and stats in one libGDX Preferences store named by
 * prefsName, and every getter falls back to a default for a key that was never written. Every
 * setter flushes immediately, so each change is saved on its own. The store is fetched again on
 * every call rather than kept in a field.
 */
package com.veltalor.supercar.racing.a;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Calendar;

public class GamePreferences {
    public String prefsName;
    /**
     * Static key names are shared by every instance; soundOnOffKey and musicOnOffKey back
     * isSoundOn and isMusicOn, while the other three are only defined here.
     */
    public static String soundOnOffKey = "SOUND_ON_OFF", musicOnOffKey = "MUSIC_ON_OFF", controlKey = "CONTROL", driveKey = "DRIVE", scoreKey = "SCORE";
    public String totalScoreKey,totalCoinsKey, maxScoreKey;
    public String maxPlayDurationKey,maxDistanceKey, imageRowKey, imageColKey, carBoughtKey;
    public Calendar calendar;
    public GamePreferences(){
        prefsName = "MyPrefernce";
        maxScoreKey = "MAXIMUMSCORE";
        totalScoreKey = "TOTALSCORE";
        totalCoinsKey = "TOTALTCOINS";
        maxPlayDurationKey = "MAXPLAYDURATION";
        maxDistanceKey = "MAXIDISTANCE";
        imageRowKey = "IMAGEROW";
        imageColKey = "IMAGECOL";
        carBoughtKey = "ISTHISCARBAUGHT";
        calendar =  Calendar.getInstance();
    }
    public void setImageRow(int imageRow){
        Preferences prefs = Gdx.app.getPreferences(prefsName);
        prefs.putInteger(imageRowKey, imageRow);
        prefs.flush();
    }
    public int getImageRow(){
        Preferences prefs = Gdx.app.getPreferences(prefsName);
        // Returns -1 when no row has been saved yet; getImageCol works the same way for the
        // column.
        return prefs.getInteger(imageRowKey,-1);
    }
    public void setImageCol(int imageCol){
        Preferences prefs = Gdx.app.getPreferences(prefsName);
        prefs.putInteger(imageColKey, imageCol);
        prefs.flush();
    }
    public int getImageCol(){
        Preferences prefs = Gdx.app.getPreferences(prefsName);
        return prefs.getInteger(imageColKey,-1);
    }
    public void setCarBought(int carNumber, boolean bought){
        Preferences prefs = Gdx.app.getPreferences(prefsName);
        // Each car gets its own key by adding a suffix, e.g. car 5 uses "ISTHISCARBAUGHT_5"; a car
        // that was never saved reads as not bought.
        prefs.putBoolean(carBoughtKey +"_"+carNumber, bought);
        prefs.flush();
    }
    public boolean isCarBought(int carNumber){
        Preferences prefs = Gdx.app.getPreferences(prefsName);
        return prefs.getBoolean(carBoughtKey +"_"+carNumber, false);
    }
    public void setFlag(String key, boolean value){
        Preferences prefs = Gdx.app.getPreferences(prefsName);
        prefs.putBoolean(key, value);
        prefs.flush();
    }

    public Boolean isSoundOn(){
        Preferences prefs = Gdx.app.getPreferences( prefsName);
        // Defaults to true, so both sound and music count as on until a value has been stored.
        return prefs.getBoolean(soundOnOffKey,true);
    }
    public Boolean isMusicOn(){
        Preferences prefs = Gdx.app.getPreferences( prefsName);
        return prefs.getBoolean(musicOnOffKey,true);
    }
    /**
     * Reads the same keys that setFlag writes; it differs from getFlagDefaultTrue only in the
     * value returned for a key that was never saved.
     */
    public Boolean getFlag(String key){
        Preferences prefs = Gdx.app.getPreferences( prefsName);
        return prefs.getBoolean(key,false);
    }
    public Boolean getFlagDefaultTrue(String key){
        Preferences prefs = Gdx.app.getPreferences( prefsName);
        return prefs.getBoolean(key,true);
    }
    /**
     * Overwrites the stored value without comparing it to the old one.
     */
    public void setMaxScore(int score){
        Preferences prefs = Gdx.app.getPreferences( prefsName);
        prefs.putInteger( maxScoreKey,score);
        prefs.flush();
    }
    public int getMaxScore(){
        Preferences prefs = Gdx.app.getPreferences( prefsName);
        return prefs.getInteger(maxScoreKey,0);
    }
    public void setTotalScore(int score){
        Preferences prefs = Gdx.app.getPreferences( prefsName);
        prefs.putInteger( totalScoreKey,score);
        prefs.flush();
    }
    public void setMaxDistance(int maxDistance){
        Preferences prefs = Gdx.app.getPreferences( prefsName);
        prefs.putInteger( maxDistanceKey,maxDistance);
        prefs.flush();
    }
    public void setMaxPlayDuration(int maxPlayDuration){
        Preferences prefs = Gdx.app.getPreferences( prefsName);
        prefs.putInteger( maxPlayDurationKey,maxPlayDuration);
        prefs.flush();
    }

    public int getTotalScore(){
        Preferences prefs = Gdx.app.getPreferences( prefsName);
        return prefs.getInteger(totalScoreKey,0);
    }
    public void setTotalCoins(int coins){
        Preferences prefs = Gdx.app.getPreferences( prefsName);
        prefs.putInteger( totalCoinsKey,coins);
        prefs.flush();
    }
    public int getTotalCoins(){
        Preferences prefs = Gdx.app.getPreferences( prefsName);
        return prefs.getInteger(totalCoinsKey,0);
    }
}
