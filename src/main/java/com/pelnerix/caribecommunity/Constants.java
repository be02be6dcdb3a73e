/*
 * Shared intent action strings and notification ids; AutoStart sends STARTFOREGROUND_ACTION, whose
 * value is "start", to the PushNotification service.
 */
package com.pelnerix.caribecommunity;

public class Constants {
    public interface ACTION {
        public static String MAIN_ACTION = "";
        public static String PREV_ACTION = "";
        public static String PLAY_ACTION = "";
        public static String NEXT_ACTION = "";
        public static String STARTFOREGROUND_ACTION = "start";
        public static String STOPFOREGROUND_ACTION = "";
    }

    public interface NOTIFICATION_ID {
        public static int FOREGROUND_SERVICE = 101;
    }
}
