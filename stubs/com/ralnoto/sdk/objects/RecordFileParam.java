// Stand-in for the camera SDK class com.ralnoto.sdk.objects.RecordFileParam (not in the tree): the values its callers set and read.
package com.ralnoto.sdk.objects;

public class RecordFileParam {
    private int searchChn;
    private int searchType;
    private int searchYear;
    private int searchMonth;
    private int searchDay;
    private int searchStartHour;
    private int searchStartMin;
    private int searchStartSec;
    private int searchEndHour;
    private int searchEndMin;
    private int searchEndSec;

    public int getSearchChn() { return searchChn; }
    public void setSearchChn(int value) { this.searchChn = value; }
    public int getSearchType() { return searchType; }
    public void setSearchType(int value) { this.searchType = value; }
    public int getSearchYear() { return searchYear; }
    public void setSearchYear(int value) { this.searchYear = value; }
    public int getSearchMonth() { return searchMonth; }
    public void setSearchMonth(int value) { this.searchMonth = value; }
    public int getSearchDay() { return searchDay; }
    public void setSearchDay(int value) { this.searchDay = value; }
    public int getSearchStartHour() { return searchStartHour; }
    public void setSearchStartHour(int value) { this.searchStartHour = value; }
    public int getSearchStartMin() { return searchStartMin; }
    public void setSearchStartMin(int value) { this.searchStartMin = value; }
    public int getSearchStartSec() { return searchStartSec; }
    public void setSearchStartSec(int value) { this.searchStartSec = value; }
    public int getSearchEndHour() { return searchEndHour; }
    public void setSearchEndHour(int value) { this.searchEndHour = value; }
    public int getSearchEndMin() { return searchEndMin; }
    public void setSearchEndMin(int value) { this.searchEndMin = value; }
    public int getSearchEndSec() { return searchEndSec; }
    public void setSearchEndSec(int value) { this.searchEndSec = value; }
}
