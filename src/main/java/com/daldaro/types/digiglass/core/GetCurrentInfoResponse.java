/*
 * Extends BaseResponse with the current day, date, time and temperature as reported, held in an
 * inner CurrentInfo. getTimeSeconds turns the stored time string into a count of seconds.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.text.DecimalFormat;

public class GetCurrentInfoResponse extends BaseResponse {
    public GetCurrentInfoResponse() {
        // Creating CurrentInfo here keeps getCurrentInfo non-null on a new response until
        // setCurrentInfo is given null.
        setCurrentInfo(new CurrentInfo());
    }

    private CurrentInfo CurrentInfo;

    public CurrentInfo getCurrentInfo() {
        return CurrentInfo;
    }

    public void setCurrentInfo(CurrentInfo currentInfo) {
        CurrentInfo = currentInfo;
    }

    public class CurrentInfo {
        private Integer CurrentDayId;
        private String DayName;
        private String PropertyDateTime;
        private String PropertyDateTimeFormatted;
        private Long PropertyDateTimeTicks;
        private String PropertyTime;
        private String Temperature;

        public String getDayName() {
            return DayName;
        }

        public void setDayName(String dayName) {
            DayName = dayName;
        }

        public String getPropertyDateTime() {
            return PropertyDateTime;
        }

        public void setPropertyDateTime(String propertyDateTime) {
            PropertyDateTime = propertyDateTime;
        }

        public String getPropertyDateTimeFormatted() {
            return PropertyDateTimeFormatted;
        }

        public void setPropertyDateTimeFormatted(String propertyDateTimeFormatted) {
            PropertyDateTimeFormatted = propertyDateTimeFormatted;
        }

        public Long getPropertyDateTimeTicks() {
            return PropertyDateTimeTicks;
        }

        public void setPropertyDateTimeTicks(Long propertyDateTimeTicks) {
            PropertyDateTimeTicks = propertyDateTimeTicks;
        }

        public String getPropertyTime() {
            return PropertyTime;
        }

        public void setPropertyTime(String propertyTime) {
            PropertyTime = propertyTime;
        }

        /**
         * Parses PropertyTime in the form PT<h>H<m>M<s>S, dropping any fraction of a second, and
         * returns hours*3600 + minutes*60 + seconds. Example: "PT2H5M30.5S" yields hour 2, minute
         * 5 and second 30, giving 30 + 300 + 7200 = 7530. A null PropertyTime gives 0, and any
         * parse failure is caught and gives 0; a string with no H part, such as "PT5M30S", has no
         * second piece after the split on H, so it also returns 0.
         */
        public long getTimeSeconds() {
            long TimeSeconds = 0;
            try {
                String HR, MIN, SEC;
                String[] TEMP1, TEMP2;

                if (PropertyTime != null) {
                    DecimalFormat nft = new DecimalFormat("00");
                    TEMP1 = PropertyTime.split("H");
                    HR = TEMP1[0].replaceAll("PT", "");
                    TEMP2 = TEMP1[1].split("M");
                    MIN = nft.format(Integer.valueOf(TEMP2[0]));
                    TEMP2 = TEMP2[1].split("S");
                    // The dot is escaped because split takes a regular expression; only the
                    // whole-second part before it is kept.
                    String[] TEMP3 = TEMP2[0].split("\\.");
                    SEC = nft.format(Integer.valueOf(TEMP3[0]));
                    TimeSeconds = Integer.valueOf(SEC);
                    TimeSeconds += Integer.valueOf(MIN) * 60;
                    TimeSeconds += Integer.valueOf(HR) * 60 * 60;
                }
            } catch (Exception ex) {
                TimeSeconds = 0;
            }

            return TimeSeconds;
        }

        public String getTemperature() {
            return Temperature;
        }

        public void setTemperature(String temperature) {
            Temperature = temperature;
        }

        public Integer getCurrentDayId() {
            return CurrentDayId;
        }

        public void setCurrentDayId(Integer currentDayId) {
            CurrentDayId = currentDayId;
        }
    }
}
