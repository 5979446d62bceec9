/*
 * Decodes the packed status words a device reports into localized text and flags, and picks map
 * icon drawables from them. parseStatusInfo reads status1 to status4 bit by bit. A family of parse
 * helpers append strings to a shared normal list and a shared alarm list. parseStatusInfoSB does
 * the same for the four sensor words when extraFlag is 3. Each coded alarm goes through
 * insertAlarmStatus, which lists it as normal when GViewerApp.checkAlarmShield reports that code
 * as shielded. parseStatusImage runs both parsers, reads their flag slots, and indexes a per-icon
 * drawable table by state row and direction column.
 */
package net.renvonia.cmsv6.util;

import android.app.Application;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.dorvilin.cms.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.DeviceBase;
import net.renvonia.cmsv6.model.DeviceStatus;
import net.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;

import org.apache.commons.lang.StringUtils;

/**
 * Static helpers that turn raw device status words into display text, alarm and normal lists, and
 * map icon resources. The GPS_ALARM_TYPE values are the alarm codes given to insertAlarmStatus and
 * getAlarmInfo.
 */
public class GpsUtil {
    static final Logger logger = LoggerFactory.getLogger();
    
    /**
     * Start codes 1 to 34 each have an end code exactly 50 higher further down, for example
     * GPS_ALARM_TYPE_OVERSPEED 11 with GPS_ALARM_TYPE_END_OVERSPEED 61. For such a pair,
     * getAlarmInfo builds the text from one label plus alarm_info_start or alarm_info_end.
     */
    public static final int GPS_ALARM_TYPE_USEDEFINE = 1;
    public static final int GPS_ALARM_TYPE_URGENCY_BUTTON = 2;
    public static final int GPS_ALARM_TYPE_SHAKE = 3;        // 震动检测报警
    /**
     * This has the same value 3 as GPS_ALARM_TYPE_SHAKE. checkAlarmShield therefore sees one code
     * for both. getAlarmInfo, which can hold only one case per value, gives the collision bit from
     * parseStatus4AlarmType the vibration text with alarm_info_start.
     */
    public static final int GPS_ALARM_TYPE_COLLISION = 3;
    public static final int GPS_ALARM_TYPE_VIDEO_LOST = 4;   // 视频丢失事件
    public static final int GPS_ALARM_TYPE_VIDEO_MASK = 5;   //视频遮盖事件
    public static final int GPS_ALARM_TYPE_DOOR_OPEN_LAWLESS = 6;   // 门打开事件
    public static final int GPS_ALARM_TYPE_WRONG_PWD = 7;       //错误密码事件
    public static final int GPS_ALARM_TYPE_FIRE_LOWLESS = 8;    // 车辆非法点火事件
    public static final int GPS_ALARM_TYPE_TEMPERATOR = 9;    //温度警报事件
    public static final int GPS_ALARM_TYPE_DISK_ERROR = 10;    //存储介质故障事件
    /**
     * parseStatusInfo raises this code from status1 bit 14. The night-driving code 151 is raised
     * only while this bit is also set.
     */
    public static final int GPS_ALARM_TYPE_OVERSPEED = 11;      // 超速报警
    public static final int GPS_ALARM_TYPE_BEYOND_BOUNDS = 12;    // 越界事件
    public static final int GPS_ALARM_TYPE_DOOR_ABNORMAL = 13;
    /**
     * parseStatus4AlarmType raises this from status4 bit 14. getAlarmInfo labels it and its end
     * code 64 with the same park text plus a start or end suffix.
     */
    public static final int GPS_ALARM_TYPE_PARK_TOO_LONG = 14;  // 停车超时事件
    public static final int GPS_ALARM_TYPE_MOTION = 15;  // 运动事件
    /**
     * ACC_ON 16 and DEV_ONLINE 17 follow the plus-50 pairing with 66 and 67. Even so, getAlarmInfo
     * gives these four a plain label with no start or end suffix.
     */
    public static final int GPS_ALARM_TYPE_ACC_ON = 16;     // 点火事件
    public static final int GPS_ALARM_TYPE_DEV_ONLINE = 17;     // 设备上线事件
    /**
     * parseGpsModuleStatus raises this whenever status1 bit 7 is clear, so a status word of 0
     * always carries it.
     */
    public static final int GPS_ALARM_TYPE_GPS_SIGNAL_LOSS = 18;    // GPS信号丢失事件
    /**
     * IO_1 to IO_8 are consecutive, 19 to 26, and parseIoStatus raises them from status1 bits 20
     * to 27 in the same order.
     */
    public static final int GPS_ALARM_TYPE_IO_1 = 19;    // IO报警事件
    public static final int GPS_ALARM_TYPE_IO_2 = 20;
    public static final int GPS_ALARM_TYPE_IO_3 = 21;
    public static final int GPS_ALARM_TYPE_IO_4 = 22;
    public static final int GPS_ALARM_TYPE_IO_5 = 23;
    public static final int GPS_ALARM_TYPE_IO_6 = 24;
    public static final int GPS_ALARM_TYPE_IO_7 = 25;
    public static final int GPS_ALARM_TYPE_IO_8 = 26;
    public static final int GPS_ALARM_TYPE_IN_FENCE = 27;   // 进电子围栏事件
    public static final int GPS_ALARM_TYPE_OUT_FENCE = 28;
    public static final int GPS_ALARM_TYPE_IN_FENCE_OVER_SPEED = 29;  // 进区域超速事件
    public static final int GPS_ALARM_TYPE_OUT_FENCE_OVER_SPEED = 30;
    public static final int GPS_ALARM_TYPE_IN_FENCE_LOW_SPEED = 31;
    public static final int GPS_ALARM_TYPE_OUT_FENCE_LOW_SPEED = 32;
    public static final int GPS_ALARM_TYPE_IN_FENCE_STOP = 33;
    public static final int GPS_ALARM_TYPE_OUT_FENCE_STOP = 34;
    public static final int GPS_ALARM_TYPE_FIRE = 35;    // 火警事件
    public static final int GPS_ALARM_TYPE_PANIC = 36;    // 恐慌事件
    public static final int GPS_ALARM_TYPE_TASK_FINISHED = 37;    // 当次任务完成事件
    public static final int GPS_ALARM_TYPE_IMAGE_UPLOAD = 38;   // 图像上传完毕事件
    /**
     * parseDiskStatus raises codes 39 and 40 for the first and second disk. It does so for disk
     * state 0 or 2, not for state 0 only.
     */
    public static final int GPS_ALARM_TYPE_DISK1_NO_EXIST = 39;    //1 号SD卡不存在事件
    public static final int GPS_ALARM_TYPE_DISK2_NO_EXIST = 40;
    /**
     * IO_9 to IO_12, 41 to 44, come from status3 bits 16 to 19 through parseIOInput9to16Statues.
     * getAlarmInfo labels them without a start or end suffix.
     */
    public static final int GPS_ALARM_TYPE_IO_9 = 41;
    public static final int GPS_ALARM_TYPE_IO_10 = 42;
    public static final int GPS_ALARM_TYPE_IO_11 = 43;
    public static final int GPS_ALARM_TYPE_IO_12 = 44;
    /**
     * This pairs with GPS_ALARM_TYPE_END_GPS_UNENABLE 85, an offset of 40 rather than the 50 used
     * by codes 1 to 34.
     */
    public static final int GPS_ALARM_TYPE_GPS_UNENABLE = 45;
    static final int GPS_ALARM_TYPE_REFUEL = 46;
    static final int GPS_ALARM_TYPE_STILL_FUEL = 47;
    
    /**
     * These values lie inside the 51 to 84 end-code range, as 16 plus 50 and 17 plus 50, which is
     * why they are declared apart from the start codes.
     */
    public static final int GPS_ALARM_TYPE_ACC_OFF = 66;     // 熄火事件
    public static final int GPS_ALARM_TYPE_DEV_DISONLINE = 67;   // 设备下线事件
    
    public static final int GPS_ALARM_TYPE_END_BEYOND_BOUNDS = 62;    // 越界事件结束
    
    /**
     * parseStatus4AlarmType raises this from status4 bit 5. It is separate from the platform
     * fatigue code 306, which comes from status2 bit 31.
     */
    public static final int GPS_ALARM_TYPE_FATIGUE = 49;    // 疲劳驾驶事件
    
    /**
     * Of the codes 200 to 209, parseStatusInfo raises 205 and 206 from status2 bits 15 and 16.
     * parseStatus4AlarmType raises the rest from status4 bits 4 and 6 to 12.
     */
    public static final int GPS_ALARM_TYPE_CAMERA__ERR = 209;
    public static final int GPS_ALARM_TYPE_TTS_MOD_ERR = 208;
    public static final int GPS_ALARM_TYPE_LCD_ERR = 207;
    public static final int GPS_ALARM_TYPE_POWER_OFF = 206;
    public static final int GPS_ALARM_TYPE_VOLTAGE_LOW = 205;
    public static final int GPS_ALARM_TYPE_GNSS_WIRE_SHORTAGE = 204;
    public static final int GPS_ALARM_TYPE_GNSS_WIRE_MISS = 203;
    public static final int GPS_ALARM_TYPE_GNSS_MOD_ERR = 202;
    public static final int GPS_ALARM_TYPE_WARNING = 201;
    public static final int GPS_ALARM_TYPE_AREA_OVERSPEED = 200;
    /**
     * No parser in this class raises 182 to 185. getAlarmInfo labels 182 and 183 only.
     */
    public static final int GPS_ALARM_TYPE_DEVICE_UNLOCKED = 182;
    public static final int GPS_ALARM_TYPE_DEVICE_LOCKED = 183;
    static final int GPS_ALARM_TYPE_ADD_WATER = 184;
    static final int GPS_ALARM_TYPE_DECREASE_WATER = 185;
    
    /**
     * Of this group, only GPS_ALARM_TYPE_NIGHT_DRIVING is raised while parsing, and only together
     * with the status1 overspeed bit. getAlarmInfo labels GATHERING, both HDD codes and
     * CMS_ABNORMAL_POSITION. The HDD pair gets alarm_info_start and alarm_info_end.
     */
    public static final int GPS_ALARM_TYPE_GATHERING = 153;
    public static final int GPS_ALARM_TYPE_NIGHT_DRIVING = 151;
    public static final int GPS_ALARM_TYPE_HDD_HIGH_TEMPERATURE = 157;
    public static final int GPS_ALARM_TYPE_END_HDD_HIGH_TEMPERATURE = 158;
    static final int GPS_ALARM_TYPE_PASSENGER = 135;
    public static final int GPS_ALARM_TYPE_CMS_ABNORMAL_POSITION = 136;
    static final int GPS_ALARM_TYPE_CMS_SERVER_STORAGE = 137;
    
    /**
     * No parser in this class raises an end code. Those that getAlarmInfo knows are only turned
     * into text, with alarm_info_end appended to the matching start label.
     */
    static final int GPS_ALARM_TYPE_END_USEDEFINE = 51;   // 用户自定义报警结束
    public static final int GPS_ALARM_TYPE_END_URGENCY_BUTTON = 52;   // 紧急报警事件结束
    public static final int GPS_ALARM_TYPE_END_SHAKE = 53;  //震动检测报警结束
    static final int GPS_ALARM_TYPE_END_VIDEO_LOST = 54; // 视频丢失事件结束
    public static final int GPS_ALARM_TYPE_END_VIDEO_MASK = 55; // 视频遮盖事件结束
    public static final int GPS_ALARM_TYPE_END_DOOR_OPEN_LAWLESS = 56;  // 门打开事件结束
    public static final int GPS_ALARM_TYPE_END_WRONG_PWD = 57;  // 错误密码事件结束
    public static final int GPS_ALARM_TYPE_END_FIRE_LOWLESS = 58;   // 车辆非法点火事件结束
    public static final int GPS_ALARM_TYPE_END_TEMPERATOR = 59; // 温度警报事件结束
    public static final int GPS_ALARM_TYPE_END_DISK_ERROR = 60; // 存储介质故障事件结束
    public static final int GPS_ALARM_TYPE_END_OVERSPEED = 61;  // 超速报警结束
    public static final int GPS_ALARM_TYPE_END_DOOR_ABNORMAL = 63;
    public static final int GPS_ALARM_TYPE_END_PARK_TOO_LONG = 64;  // 停车超时事件结束
    public static final int GPS_ALARM_TYPE_END_MOTION = 65; // 运动事件 结束
    public static final int GPS_ALARM_TYPE_END_GPS_SIGNAL_LOSS = 68;    // GPS信号丢失事件结束
    public static final int GPS_ALARM_TYPE_END_IO_1 = 69;   // IO报警事件 结束
    public static final int GPS_ALARM_TYPE_END_IO_2 = 70;
    public static final int GPS_ALARM_TYPE_END_IO_3 = 71;
    public static final int GPS_ALARM_TYPE_END_IO_4 = 72;
    public static final int GPS_ALARM_TYPE_END_IO_5 = 73;
    public static final int GPS_ALARM_TYPE_END_IO_6 = 74;
    public static final int GPS_ALARM_TYPE_END_IO_7 = 75;
    public static final int GPS_ALARM_TYPE_END_IO_8 = 76;
    public static final int GPS_ALARM_TYPE_END_IN_FENCE = 77;   // 进电子围栏事件 结束
    public static final int GPS_ALARM_TYPE_END_OUT_FENCE = 78;
    public static final int GPS_ALARM_TYPE_END_IN_FENCE_OVER_SPEED = 79;    // 进区域超速事件 结束
    public static final int GPS_ALARM_TYPE_END_OUT_FENCE_OVER_SPEED = 80;
    public static final int GPS_ALARM_TYPE_END_IN_FENCE_LOW_SPEED = 81;
    public static final int GPS_ALARM_TYPE_END_OUT_FENCE_LOW_SPEED = 82;
    public static final int GPS_ALARM_TYPE_END_IN_FENCE_STOP = 83;
    public static final int GPS_ALARM_TYPE_END_OUT_FENCE_STOP = 84;
    public static final int GPS_ALARM_TYPE_END_GPS_UNENABLE = 85;
    
    /**
     * This is a separate numbering from the GPS_ALARM_TYPE codes. Values 1, 2 and 3 here equal
     * GPS_ALARM_TYPE_USEDEFINE, URGENCY_BUTTON and SHAKE, so a bare value does not tell which set
     * it came from.
     */
    static final int GPS_ALARM_INFO_BATTERY_VOLTAGE = 1;
    static final int GPS_ALARM_INFO_TIRE_PRESSURE_ABNORMAL = 2;
    static final int GPS_ALARM_INFO_TEMPERATURE_ANOMALIES = 3;
    public static final int GPS_ALARM_INFO_PRACTICE = 15;
    public static final int GPS_ALARM_INFO_INFORMATION_SERVICES = 16;
    public static final int GPS_ALARM_INFO_ELECTRONIC_WAYBILL = 17;
    public static final int GPS_ALARM_INFO_COMPRESSED_DATA = 18;
    public static final int GPS_ALARM_INFO_MULTIMEDIA_EVENT_INFORMATION = 20;
    
    /**
     * These are written in hex. GPS_ALARM_TYPE_DATA and GPS_ALARM_TYPE_USEDEFINE_CUSTOM are both
     * 0x71, that is 113, so they cannot be told apart by value.
     */
    static final int GPS_ALARM_TYPE_TPMS = 0xa8;    // 胎压报警
    static final int GPS_ALARM_TYPE_DATA = 0x71;    // 数据采集类型
    static final int GPS_ALARM_TYPE_SLIP_STATION = 0x76;
    static final int GPS_ALARM_TYPE_DRIVER_STATUS_COLLECTION = 0x74;    //驾驶员状态采集类型
    /**
     * Because this equals GPS_ALARM_TYPE_DATA, getAlarmInfo's USEDEFINE_CUSTOM case also answers
     * for a DATA code.
     */
    public static final int GPS_ALARM_TYPE_USEDEFINE_CUSTOM = 0x71;
    
	static final int GPS_ALARM_INFO_FOREIGH_VEHICLE = 234;  // 境外车辆报警
	static final int GPS_ALARM_INFO_PROHIBITED_AREA = 232;  // 禁行区域
	static final int GPS_ALARM_INFO_PROHIBITED_LINE = 233;	// 禁行线路

	/**
	 * In decimal these are 0xd9 = 217, 0xdd = 221 and 0xdc = 220, the numbers used in the parse
	 * comments. The two CMS codes below, 0x12e and 0x12f, are 302 and 303.
	 */
	public static final int GPS_ALARM_TYPE_STOLEN = 0xd9;	// 车辆失窃报警
	public static final int GPS_ALARM_TYPE_MOUNTAIN_FORBID = 0xdd;	// 山体禁行
	public static final int GPS_ALARM_TYPE_PASSENGER_FORBID = 0xdc;	// 客车禁行
	/**
	 * These two are raised by parseStatus2PlatformFenceAlarm from status2 bits 27 and 28.
	 * getAlarmInfo has no text for them, so it returns an empty string.
	 */
	static final int GPS_ALARM_TYPE_CMS_AREA_INOUT = 0x12e;	// 区域进出
	static final int GPS_ALARM_TYPE_CMS_LINE_INOUT = 0x12f;	// 路线进出
	
	/**
	 * 0xd2 to 0xd8 are 210 to 216. parseStatus4AlarmType raises each of them except
	 * GPS_ALARM_TYPE_VSS_ERR. For VSS_ERR, status4 bit 19 adds plain text with no code, so
	 * checkAlarmShield cannot move it to normal.
	 */
	public static final int GPS_ALARM_TYPE_OIL_ABNORMAL = 0xd8;	// 油量异常报警
	public static final int GPS_ALARM_TYPE_VSS_ERR = 0xd7;			// VSS 故障报警
	public static final int GPS_ALARM_TYPE_AREA_INOUT = 0xd3;		// 区域进入或者区域外事件
	public static final int GPS_ALARM_TYPE_DIRVE_TIMEOUT = 0xd2;	// 当天行驶时间过长
	public static final int GPS_ALARM_TYPE_LINE_DRIVE_TIME = 0xd5;	// 路段行驶时间不足/过长
	public static final int GPS_ALARM_TYPE_LINE_INOUT = 0xd4;		// 路线进入或离开事件
	public static final int GPS_ALARM_TYPE_LINE_DEVIATE = 214;
	public static final int GPS_ALARM_TYPE_MOVE_LAWLESS = 218;

	/**
	 * Codes 300 to 311 come from three places. status2 bits 25 to 30 raise 300 to 305 in
	 * parseStatus2PlatformFenceAlarm. status2 bit 31 raises 306 in parseStatusInfo. status4 bits
	 * 25 to 29 raise 307 to 311 in parseStatus4AlarmType.
	 */
	public static final int GPS_ALARM_TYPE_CMS_AREA_OVERSPEED = 300;
	public static final int GPS_ALARM_TYPE_CMS_AREA_LOWSPEED = 301;
	static final int GPS_ALARM_TYPE_CMS_OVERSPEED = 304;
	static final int GPS_ALARM_TYPE_CMS_LOWSPEED = 305;
	public static final int GPS_ALARM_TYPE_CMS_FATIGUE = 306;
	public static final int GPS_ALARM_TYPE_CMS_PARK_TOO_LONG = 307;
	public static final int GPS_ALARM_TYPE_CMS_AREA_POINT = 308;
	public static final int GPS_ALARM_TYPE_CMS_LINE_OVERSPEED = 309;
	public static final int GPS_ALARM_TYPE_CMS_LINE_LOWSPEED = 310;
	public static final int GPS_ALARM_TYPE_CMS_ROAD_LVL_OVERSPEED = 311;
	
	/**
	 * Three levels by three bands give nine consecutive codes, ordered level first. Level L (1 to
	 * 3) and band B (0 to 2) therefore map to 222 + 3 * (L - 1) + B, so L2 with the first band is
	 * 225 and L3 with the last band is 230.
	 */
	static final int GPS_ALARM_TYPE_OVERSPEED_L1_FIVE_LESS = 222;	// 一级超速报警5%以内
	static final int GPS_ALARM_TYPE_OVERSPEED_L1_FIVE_TO_TEN = 223;	// 一级超速报警5%至10%
	static final int GPS_ALARM_TYPE_OVERSPEED_L1_TEN_MORE = 224;	// 一级超速报警10%以上
	static final int GPS_ALARM_TYPE_OVERSPEED_L2_FIVE_LESS = 225;	// 二级超速报警5%以内
	static final int GPS_ALARM_TYPE_OVERSPEED_L2_FIVE_TO_TEN = 226;	// 二级超速报警5%至10%
	static final int GPS_ALARM_TYPE_OVERSPEED_L2_TEN_MORE = 227;	// 二级超速报警10%以上
	static final int GPS_ALARM_TYPE_OVERSPEED_L3_FIVE_LESS = 228;	// 三级超速报警5%以内
	static final int GPS_ALARM_TYPE_OVERSPEED_L3_FIVE_TO_TEN = 229;	// 三级超速报警5%至10%
	static final int GPS_ALARM_TYPE_OVERSPEED_L3_TEN_MORE = 230;	// 三级超速报警10%以上
	static final int GPS_ALARM_TYPE_OVERLAOD = 231;	// 超载报警

	/**
	 * START and END codes come in consecutive pairs, each END one above its START, for example 172
	 * and 173 or 192 and 193.
	 */
	static final int GPS_ALARM_TYPE_FACE_START = 170;
	static final int GPS_ALARM_TYPE_FACE_END = 171;
	static final int GPS_ALARM_TYPE_EYESCLOSED_START = 172;	// 闭眼
	static final int GPS_ALARM_TYPE_EYESCLOSED_END = 173;
	static final int GPS_ALARM_TYPE_PHONE_START = 174;	// 打电话
	static final int GPS_ALARM_TYPE_PHONE_END = 175;
	static final int GPS_ALARM_TYPE_SMOKE_START = 176;	// 抽烟
	static final int GPS_ALARM_TYPE_SMOKE_END = 177;
	static final int GPS_ALARM_TYPE_LEAVEJOB_START = 186;
	static final int GPS_ALARM_TYPE_LEAVEJOB_END = 187;
	static final int GPS_ALARM_TYPE_LOOKAROUND_START = 188;
	static final int GPS_ALARM_TYPE_LOOKAROUND_END = 189;
	static final int GPS_ALARM_TYPE_YAWN_START = 190;
	static final int GPS_ALARM_TYPE_YAWN_END = 191;
	static final int GPS_ALARM_TYPE_LOWOXYGEN_START = 192;
	static final int GPS_ALARM_TYPE_LOWOXYGEN_END = 193;
	static final int GPS_ALARM_TYPE_SMOKE_INDUCTION = 194;
	static final int GPS_ALARM_TYPE_VERIFY_THROUGH = 196;

	/**
	 * parseStatusInfo raises only the two START codes here, 246 and 296, from status2 bits 6 and
	 * 7. Each END is one above its START.
	 */
	static final int GPS_ALARM_TYPE_1078_OTHER_DEVICE_ERROR = 244;
	static final int GPS_ALARM_TYPE_1078_RECORD_THRESHOLD = 245;
	static final int GPS_ALARM_TYPE_RAPIDACCELERATION_START = 246;
	static final int GPS_ALARM_TYPE_RAPIDACCELERATION_END = 247;
	static final int GPS_ALARM_TYPE_1078_ABNORMAL_DRIVE = 248;
	static final int GPS_ALARM_TYPE_RAPIDDECELERATION_START = 296;
	static final int GPS_ALARM_TYPE_RAPIDDECELERATION_END = 297;

	/**
	 * Codes 600 to 637 come from the sensor words through parseAdasAlarm, parseDsmAlarm and
	 * parseBsdAlarm. Within each L1 and L2 pair, the L2 code is the L1 code plus one.
	 */
	static final int GPS_ALARM_TYPE_SB_L1_FCW = 600;
	static final int GPS_ALARM_TYPE_SB_L2_FCW = 601;
	static final int GPS_ALARM_TYPE_SB_L1_LDW = 602;
	static final int GPS_ALARM_TYPE_SB_L2_LDW = 603;
	static final int GPS_ALARM_TYPE_SB_L1_NEAR_CAR = 604;
	static final int GPS_ALARM_TYPE_SB_L2_NEAR_CAR = 605;
	static final int GPS_ALARM_TYPE_SB_L1_HIT_PEDESTRIAN = 606;
	static final int GPS_ALARM_TYPE_SB_L2_HIT_PEDESTRIAN = 607;
	static final int GPS_ALARM_TYPE_SB_L1_FREQUENT_LANE_CHANGE = 608;
	static final int GPS_ALARM_TYPE_SB_L2_FREQUENT_LANE_CHANGE = 609;
	static final int GPS_ALARM_TYPE_SB_L1_ROAD_MARKING_OVER_LIMIT = 610;
	static final int GPS_ALARM_TYPE_SB_L2_ROAD_MARKING_OVER_LIMIT = 611;
	static final int GPS_ALARM_TYPE_SB_L1_OBSTACLE = 612;
	static final int GPS_ALARM_TYPE_SB_L2_OBSTACLE = 613;
	static final int GPS_ALARM_TYPE_SB_L1_FATIGUE_DRIVING = 618;
	static final int GPS_ALARM_TYPE_SB_L2_FATIGUE_DRIVING = 619;
	static final int GPS_ALARM_TYPE_SB_L1_ANSWER_THE_CALL = 620;
	static final int GPS_ALARM_TYPE_SB_L2_ANSWER_THE_CALL = 621;
	static final int GPS_ALARM_TYPE_SB_L1_SMOKING = 622;
	static final int GPS_ALARM_TYPE_SB_L2_SMOKING = 623;
	static final int GPS_ALARM_TYPE_SB_L1_DISTRACTED_DRIVING = 624;
	static final int GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING = 625;
	static final int GPS_ALARM_TYPE_SB_L1_DRIVER_ABNORMAL = 626;
	static final int GPS_ALARM_TYPE_SB_L2_DRIVER_ABNORMAL = 627;
	static final int GPS_ALARM_TYPE_SB_L2_REAR_APPROACH = 633;
	static final int GPS_ALARM_TYPE_SB_L2_REAR_APPROACH_LEFT = 634;
	static final int GPS_ALARM_TYPE_SB_L2_REAR_APPROACH_RIGHT = 635;
	static final int GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING_PLATFORM = 637;

	/**
	 * Each GPS_ALARM_TYPE_END_SB_ code is its start code plus 50, for example 600 and 650, or 637
	 * and 687.
	 */
	static final int GPS_ALARM_TYPE_END_SB_L1_FCW = 650;
	static final int GPS_ALARM_TYPE_END_SB_L2_FCW = 651;
	static final int GPS_ALARM_TYPE_END_SB_L1_LDW = 652;
	static final int GPS_ALARM_TYPE_END_SB_L2_LDW = 653;
	static final int GPS_ALARM_TYPE_END_SB_L1_NEAR_CAR = 654;
	static final int GPS_ALARM_TYPE_END_SB_L2_NEAR_CAR = 655;
	static final int GPS_ALARM_TYPE_END_SB_L1_HIT_PEDESTRIAN = 656;
	static final int GPS_ALARM_TYPE_END_SB_L2_HIT_PEDESTRIAN = 657;
	static final int GPS_ALARM_TYPE_END_SB_L1_FREQUENT_LANE_CHANGE = 658;
	static final int GPS_ALARM_TYPE_END_SB_L2_FREQUENT_LANE_CHANGE = 659;
	static final int GPS_ALARM_TYPE_END_SB_L1_ROAD_MARKING_OVER_LIMIT = 660;
	static final int GPS_ALARM_TYPE_END_SB_L2_ROAD_MARKING_OVER_LIMIT = 661;
	static final int GPS_ALARM_TYPE_END_SB_L1_OBSTACLE = 662;
	static final int GPS_ALARM_TYPE_END_SB_L2_OBSTACLE = 663;
	static final int GPS_ALARM_TYPE_END_SB_L1_FATIGUE_DRIVING = 668;
	static final int GPS_ALARM_TYPE_END_SB_L2_FATIGUE_DRIVING = 669;
	static final int GPS_ALARM_TYPE_END_SB_L1_ANSWER_THE_CALL = 670;
	static final int GPS_ALARM_TYPE_END_SB_L2_ANSWER_THE_CALL = 671;
	static final int GPS_ALARM_TYPE_END_SB_L1_SMOKING = 672;
	static final int GPS_ALARM_TYPE_END_SB_L2_SMOKING = 673;
	static final int GPS_ALARM_TYPE_END_SB_L1_DISTRACTED_DRIVING = 674;
	static final int GPS_ALARM_TYPE_END_SB_L2_DISTRACTED_DRIVING = 675;
	static final int GPS_ALARM_TYPE_END_SB_L1_DRIVER_ABNORMAL = 676;
	static final int GPS_ALARM_TYPE_END_SB_L2_DRIVER_ABNORMAL = 677;
	static final int GPS_ALARM_TYPE_END_SB_L2_DISTRACTED_DRIVING_PLATFORM = 687;
	
	/**
	 * Each icon table has six rows, one per state in drawable-name order: online, offline, alarm,
	 * nogps, stopaccon and stopaccoff. parseStatusImage selects them as image 0 to 5. The eight
	 * columns are chosen by getDirection's 0 to 7, where 0 is the gps_north case. Every table has
	 * this 6 by 8 shape, so any row and column parseStatusImage produces is in bounds. This table
	 * also serves null and unlisted icon values.
	 */
	static final int[][] dev_1_image = {
		{R.drawable.device_1_online_1, R.drawable.device_1_online_2, R.drawable.device_1_online_3, R.drawable.device_1_online_4,
			R.drawable.device_1_online_5, R.drawable.device_1_online_6, R.drawable.device_1_online_7, R.drawable.device_1_online_8},
		{R.drawable.device_1_offline_1, R.drawable.device_1_offline_2, R.drawable.device_1_offline_3, R.drawable.device_1_offline_4,
			R.drawable.device_1_offline_5, R.drawable.device_1_offline_6, R.drawable.device_1_offline_7, R.drawable.device_1_offline_8},
		{R.drawable.device_1_alarm_1, R.drawable.device_1_alarm_2, R.drawable.device_1_alarm_3, R.drawable.device_1_alarm_4,
			R.drawable.device_1_alarm_5, R.drawable.device_1_alarm_6, R.drawable.device_1_alarm_7, R.drawable.device_1_alarm_8},
		{R.drawable.device_1_nogps_1, R.drawable.device_1_nogps_2, R.drawable.device_1_nogps_3, R.drawable.device_1_nogps_4,
			R.drawable.device_1_nogps_5, R.drawable.device_1_nogps_6, R.drawable.device_1_nogps_7, R.drawable.device_1_nogps_8},
		{R.drawable.device_1_stopaccon_1, R.drawable.device_1_stopaccon_2, R.drawable.device_1_stopaccon_3, R.drawable.device_1_stopaccon_4,
			R.drawable.device_1_stopaccon_5, R.drawable.device_1_stopaccon_6, R.drawable.device_1_stopaccon_7, R.drawable.device_1_stopaccon_8},
		{R.drawable.device_1_stopaccoff_1, R.drawable.device_1_stopaccoff_2, R.drawable.device_1_stopaccoff_3, R.drawable.device_1_stopaccoff_4,
			R.drawable.device_1_stopaccoff_5, R.drawable.device_1_stopaccoff_6, R.drawable.device_1_stopaccoff_7, R.drawable.device_1_stopaccoff_8}
	};
	
	/**
	 * This is the table for icon 2, with the same row and column layout as dev_1_image.
	 */
	static final int[][] dev_2_image = {
		{R.drawable.device_2_online_1, R.drawable.device_2_online_2, R.drawable.device_2_online_3, R.drawable.device_2_online_4,
			R.drawable.device_2_online_5, R.drawable.device_2_online_6, R.drawable.device_2_online_7, R.drawable.device_2_online_8},
		{R.drawable.device_2_offline_1, R.drawable.device_2_offline_2, R.drawable.device_2_offline_3, R.drawable.device_2_offline_4,
			R.drawable.device_2_offline_5, R.drawable.device_2_offline_6, R.drawable.device_2_offline_7, R.drawable.device_2_offline_8},
		{R.drawable.device_2_alarm_1, R.drawable.device_2_alarm_2, R.drawable.device_2_alarm_3, R.drawable.device_2_alarm_4,
			R.drawable.device_2_alarm_5, R.drawable.device_2_alarm_6, R.drawable.device_2_alarm_7, R.drawable.device_2_alarm_8},
		{R.drawable.device_2_nogps_1, R.drawable.device_2_nogps_2, R.drawable.device_2_nogps_3, R.drawable.device_2_nogps_4,
			R.drawable.device_2_nogps_5, R.drawable.device_2_nogps_6, R.drawable.device_2_nogps_7, R.drawable.device_2_nogps_8},
		{R.drawable.device_2_stopaccon_1, R.drawable.device_2_stopaccon_2, R.drawable.device_2_stopaccon_3, R.drawable.device_2_stopaccon_4,
			R.drawable.device_2_stopaccon_5, R.drawable.device_2_stopaccon_6, R.drawable.device_2_stopaccon_7, R.drawable.device_2_stopaccon_8},
		{R.drawable.device_2_stopaccoff_1, R.drawable.device_2_stopaccoff_2, R.drawable.device_2_stopaccoff_3, R.drawable.device_2_stopaccoff_4,
			R.drawable.device_2_stopaccoff_5, R.drawable.device_2_stopaccoff_6, R.drawable.device_2_stopaccoff_7, R.drawable.device_2_stopaccoff_8}
	};
	
	/**
	 * This is the table for icon 3, with the same six state rows and eight direction columns.
	 */
	static final int[][] dev_3_image = {
		{R.drawable.device_3_online_1, R.drawable.device_3_online_2, R.drawable.device_3_online_3, R.drawable.device_3_online_4,
			R.drawable.device_3_online_5, R.drawable.device_3_online_6, R.drawable.device_3_online_7, R.drawable.device_3_online_8},
		{R.drawable.device_3_offline_1, R.drawable.device_3_offline_2, R.drawable.device_3_offline_3, R.drawable.device_3_offline_4,
			R.drawable.device_3_offline_5, R.drawable.device_3_offline_6, R.drawable.device_3_offline_7, R.drawable.device_3_offline_8},
		{R.drawable.device_3_alarm_1, R.drawable.device_3_alarm_2, R.drawable.device_3_alarm_3, R.drawable.device_3_alarm_4,
			R.drawable.device_3_alarm_5, R.drawable.device_3_alarm_6, R.drawable.device_3_alarm_7, R.drawable.device_3_alarm_8},
		{R.drawable.device_3_nogps_1, R.drawable.device_3_nogps_2, R.drawable.device_3_nogps_3, R.drawable.device_3_nogps_4,
			R.drawable.device_3_nogps_5, R.drawable.device_3_nogps_6, R.drawable.device_3_nogps_7, R.drawable.device_3_nogps_8},
		{R.drawable.device_3_stopaccon_1, R.drawable.device_3_stopaccon_2, R.drawable.device_3_stopaccon_3, R.drawable.device_3_stopaccon_4,
			R.drawable.device_3_stopaccon_5, R.drawable.device_3_stopaccon_6, R.drawable.device_3_stopaccon_7, R.drawable.device_3_stopaccon_8},
		{R.drawable.device_3_stopaccoff_1, R.drawable.device_3_stopaccoff_2, R.drawable.device_3_stopaccoff_3, R.drawable.device_3_stopaccoff_4,
			R.drawable.device_3_stopaccoff_5, R.drawable.device_3_stopaccoff_6, R.drawable.device_3_stopaccoff_7, R.drawable.device_3_stopaccoff_8}
	};

	/**
	 * This is the table for icon 4, with the same layout.
	 */
	static final int[][] dev_4_image = {
		{R.drawable.device_4_online_1, R.drawable.device_4_online_2, R.drawable.device_4_online_3, R.drawable.device_4_online_4,
			R.drawable.device_4_online_5, R.drawable.device_4_online_6, R.drawable.device_4_online_7, R.drawable.device_4_online_8},
		{R.drawable.device_4_offline_1, R.drawable.device_4_offline_2, R.drawable.device_4_offline_3, R.drawable.device_4_offline_4,
			R.drawable.device_4_offline_5, R.drawable.device_4_offline_6, R.drawable.device_4_offline_7, R.drawable.device_4_offline_8},
		{R.drawable.device_4_alarm_1, R.drawable.device_4_alarm_2, R.drawable.device_4_alarm_3, R.drawable.device_4_alarm_4,
			R.drawable.device_4_alarm_5, R.drawable.device_4_alarm_6, R.drawable.device_4_alarm_7, R.drawable.device_4_alarm_8},
		{R.drawable.device_4_nogps_1, R.drawable.device_4_nogps_2, R.drawable.device_4_nogps_3, R.drawable.device_4_nogps_4,
			R.drawable.device_4_nogps_5, R.drawable.device_4_nogps_6, R.drawable.device_4_nogps_7, R.drawable.device_4_nogps_8},
		{R.drawable.device_4_stopaccon_1, R.drawable.device_4_stopaccon_2, R.drawable.device_4_stopaccon_3, R.drawable.device_4_stopaccon_4,
			R.drawable.device_4_stopaccon_5, R.drawable.device_4_stopaccon_6, R.drawable.device_4_stopaccon_7, R.drawable.device_4_stopaccon_8},
		{R.drawable.device_4_stopaccoff_1, R.drawable.device_4_stopaccoff_2, R.drawable.device_4_stopaccoff_3, R.drawable.device_4_stopaccoff_4,
			R.drawable.device_4_stopaccoff_5, R.drawable.device_4_stopaccoff_6, R.drawable.device_4_stopaccoff_7, R.drawable.device_4_stopaccoff_8}
	};
	
	/**
	 * This is the table for icon 5, with the same layout.
	 */
	static final int[][] dev_5_image = {
		{R.drawable.device_5_online_1, R.drawable.device_5_online_2, R.drawable.device_5_online_3, R.drawable.device_5_online_4,
			R.drawable.device_5_online_5, R.drawable.device_5_online_6, R.drawable.device_5_online_7, R.drawable.device_5_online_8},
		{R.drawable.device_5_offline_1, R.drawable.device_5_offline_2, R.drawable.device_5_offline_3, R.drawable.device_5_offline_4,
			R.drawable.device_5_offline_5, R.drawable.device_5_offline_6, R.drawable.device_5_offline_7, R.drawable.device_5_offline_8},
		{R.drawable.device_5_alarm_1, R.drawable.device_5_alarm_2, R.drawable.device_5_alarm_3, R.drawable.device_5_alarm_4,
			R.drawable.device_5_alarm_5, R.drawable.device_5_alarm_6, R.drawable.device_5_alarm_7, R.drawable.device_5_alarm_8},
		{R.drawable.device_5_nogps_1, R.drawable.device_5_nogps_2, R.drawable.device_5_nogps_3, R.drawable.device_5_nogps_4,
			R.drawable.device_5_nogps_5, R.drawable.device_5_nogps_6, R.drawable.device_5_nogps_7, R.drawable.device_5_nogps_8},
		{R.drawable.device_5_stopaccon_1, R.drawable.device_5_stopaccon_2, R.drawable.device_5_stopaccon_3, R.drawable.device_5_stopaccon_4,
			R.drawable.device_5_stopaccon_5, R.drawable.device_5_stopaccon_6, R.drawable.device_5_stopaccon_7, R.drawable.device_5_stopaccon_8},
		{R.drawable.device_5_stopaccoff_1, R.drawable.device_5_stopaccoff_2, R.drawable.device_5_stopaccoff_3, R.drawable.device_5_stopaccoff_4,
			R.drawable.device_5_stopaccoff_5, R.drawable.device_5_stopaccoff_6, R.drawable.device_5_stopaccoff_7, R.drawable.device_5_stopaccoff_8}
	};
	
	/**
	 * This is the table for icon 6, with the same layout.
	 */
	static final int[][] dev_6_image = {
		{R.drawable.device_6_online_1, R.drawable.device_6_online_2, R.drawable.device_6_online_3, R.drawable.device_6_online_4,
			R.drawable.device_6_online_5, R.drawable.device_6_online_6, R.drawable.device_6_online_7, R.drawable.device_6_online_8},
		{R.drawable.device_6_offline_1, R.drawable.device_6_offline_2, R.drawable.device_6_offline_3, R.drawable.device_6_offline_4,
			R.drawable.device_6_offline_5, R.drawable.device_6_offline_6, R.drawable.device_6_offline_7, R.drawable.device_6_offline_8},
		{R.drawable.device_6_alarm_1, R.drawable.device_6_alarm_2, R.drawable.device_6_alarm_3, R.drawable.device_6_alarm_4,
			R.drawable.device_6_alarm_5, R.drawable.device_6_alarm_6, R.drawable.device_6_alarm_7, R.drawable.device_6_alarm_8},
		{R.drawable.device_6_nogps_1, R.drawable.device_6_nogps_2, R.drawable.device_6_nogps_3, R.drawable.device_6_nogps_4,
			R.drawable.device_6_nogps_5, R.drawable.device_6_nogps_6, R.drawable.device_6_nogps_7, R.drawable.device_6_nogps_8},
		{R.drawable.device_6_stopaccon_1, R.drawable.device_6_stopaccon_2, R.drawable.device_6_stopaccon_3, R.drawable.device_6_stopaccon_4,
			R.drawable.device_6_stopaccon_5, R.drawable.device_6_stopaccon_6, R.drawable.device_6_stopaccon_7, R.drawable.device_6_stopaccon_8},
		{R.drawable.device_6_stopaccoff_1, R.drawable.device_6_stopaccoff_2, R.drawable.device_6_stopaccoff_3, R.drawable.device_6_stopaccoff_4,
			R.drawable.device_6_stopaccoff_5, R.drawable.device_6_stopaccoff_6, R.drawable.device_6_stopaccoff_7, R.drawable.device_6_stopaccoff_8}
	};

	/**
	 * This is the table for icon 7, with the same layout.
	 */
	static final int[][] dev_7_image = {
		{R.drawable.device_7_online_1, R.drawable.device_7_online_2, R.drawable.device_7_online_3, R.drawable.device_7_online_4,
			R.drawable.device_7_online_5, R.drawable.device_7_online_6, R.drawable.device_7_online_7, R.drawable.device_7_online_8},
		{R.drawable.device_7_offline_1, R.drawable.device_7_offline_2, R.drawable.device_7_offline_3, R.drawable.device_7_offline_4,
			R.drawable.device_7_offline_5, R.drawable.device_7_offline_6, R.drawable.device_7_offline_7, R.drawable.device_7_offline_8},
		{R.drawable.device_7_alarm_1, R.drawable.device_7_alarm_2, R.drawable.device_7_alarm_3, R.drawable.device_7_alarm_4,
			R.drawable.device_7_alarm_5, R.drawable.device_7_alarm_6, R.drawable.device_7_alarm_7, R.drawable.device_7_alarm_8},
		{R.drawable.device_7_nogps_1, R.drawable.device_7_nogps_2, R.drawable.device_7_nogps_3, R.drawable.device_7_nogps_4,
			R.drawable.device_7_nogps_5, R.drawable.device_7_nogps_6, R.drawable.device_7_nogps_7, R.drawable.device_7_nogps_8},
		{R.drawable.device_7_stopaccon_1, R.drawable.device_7_stopaccon_2, R.drawable.device_7_stopaccon_3, R.drawable.device_7_stopaccon_4,
			R.drawable.device_7_stopaccon_5, R.drawable.device_7_stopaccon_6, R.drawable.device_7_stopaccon_7, R.drawable.device_7_stopaccon_8},
		{R.drawable.device_7_stopaccoff_1, R.drawable.device_7_stopaccoff_2, R.drawable.device_7_stopaccoff_3, R.drawable.device_7_stopaccoff_4,
			R.drawable.device_7_stopaccoff_5, R.drawable.device_7_stopaccoff_6, R.drawable.device_7_stopaccoff_7, R.drawable.device_7_stopaccoff_8}
	};

	/**
	 * Every row holds the device_8_online drawables. Icon 8 therefore shows the same picture in
	 * all six states and varies only with direction.
	 */
	static final int[][] dev_8_image = {
		{R.drawable.device_8_online_1, R.drawable.device_8_online_2, R.drawable.device_8_online_3, R.drawable.device_8_online_4,
			R.drawable.device_8_online_5, R.drawable.device_8_online_6, R.drawable.device_8_online_7, R.drawable.device_8_online_8},
		{R.drawable.device_8_online_1, R.drawable.device_8_online_2, R.drawable.device_8_online_3, R.drawable.device_8_online_4,
			R.drawable.device_8_online_5, R.drawable.device_8_online_6, R.drawable.device_8_online_7, R.drawable.device_8_online_8},
		{R.drawable.device_8_online_1, R.drawable.device_8_online_2, R.drawable.device_8_online_3, R.drawable.device_8_online_4,
			R.drawable.device_8_online_5, R.drawable.device_8_online_6, R.drawable.device_8_online_7, R.drawable.device_8_online_8},
		{R.drawable.device_8_online_1, R.drawable.device_8_online_2, R.drawable.device_8_online_3, R.drawable.device_8_online_4,
			R.drawable.device_8_online_5, R.drawable.device_8_online_6, R.drawable.device_8_online_7, R.drawable.device_8_online_8},
		{R.drawable.device_8_online_1, R.drawable.device_8_online_2, R.drawable.device_8_online_3, R.drawable.device_8_online_4,
			R.drawable.device_8_online_5, R.drawable.device_8_online_6, R.drawable.device_8_online_7, R.drawable.device_8_online_8},
		{R.drawable.device_8_online_1, R.drawable.device_8_online_2, R.drawable.device_8_online_3, R.drawable.device_8_online_4,
			R.drawable.device_8_online_5, R.drawable.device_8_online_6, R.drawable.device_8_online_7, R.drawable.device_8_online_8}
	};
	
	/**
	 * This is the table for icon 9, with the same layout as dev_1_image.
	 */
	static final int[][] dev_9_image = {
		{R.drawable.device_9_online_1, R.drawable.device_9_online_2, R.drawable.device_9_online_3, R.drawable.device_9_online_4,
			R.drawable.device_9_online_5, R.drawable.device_9_online_6, R.drawable.device_9_online_7, R.drawable.device_9_online_8},
		{R.drawable.device_9_offline_1, R.drawable.device_9_offline_2, R.drawable.device_9_offline_3, R.drawable.device_9_offline_4,
			R.drawable.device_9_offline_5, R.drawable.device_9_offline_6, R.drawable.device_9_offline_7, R.drawable.device_9_offline_8},
		{R.drawable.device_9_alarm_1, R.drawable.device_9_alarm_2, R.drawable.device_9_alarm_3, R.drawable.device_9_alarm_4,
			R.drawable.device_9_alarm_5, R.drawable.device_9_alarm_6, R.drawable.device_9_alarm_7, R.drawable.device_9_alarm_8},
		{R.drawable.device_9_nogps_1, R.drawable.device_9_nogps_2, R.drawable.device_9_nogps_3, R.drawable.device_9_nogps_4,
			R.drawable.device_9_nogps_5, R.drawable.device_9_nogps_6, R.drawable.device_9_nogps_7, R.drawable.device_9_nogps_8},
		{R.drawable.device_9_stopaccon_1, R.drawable.device_9_stopaccon_2, R.drawable.device_9_stopaccon_3, R.drawable.device_9_stopaccon_4,
			R.drawable.device_9_stopaccon_5, R.drawable.device_9_stopaccon_6, R.drawable.device_9_stopaccon_7, R.drawable.device_9_stopaccon_8},
		{R.drawable.device_9_stopaccoff_1, R.drawable.device_9_stopaccoff_2, R.drawable.device_9_stopaccoff_3, R.drawable.device_9_stopaccoff_4,
			R.drawable.device_9_stopaccoff_5, R.drawable.device_9_stopaccoff_6, R.drawable.device_9_stopaccoff_7, R.drawable.device_9_stopaccoff_8}
	};

	/**
	 * This is the table for icon 10. Icon values from 11 to 16 reach the dev_1_image fallback in
	 * parseStatusImage.
	 */
	static final int[][] dev_10_image = {
		{R.drawable.device_10_online_1, R.drawable.device_10_online_2, R.drawable.device_10_online_3, R.drawable.device_10_online_4,
			R.drawable.device_10_online_5, R.drawable.device_10_online_6, R.drawable.device_10_online_7, R.drawable.device_10_online_8},
		{R.drawable.device_10_offline_1, R.drawable.device_10_offline_2, R.drawable.device_10_offline_3, R.drawable.device_10_offline_4,
			R.drawable.device_10_offline_5, R.drawable.device_10_offline_6, R.drawable.device_10_offline_7, R.drawable.device_10_offline_8},
		{R.drawable.device_10_alarm_1, R.drawable.device_10_alarm_2, R.drawable.device_10_alarm_3, R.drawable.device_10_alarm_4,
			R.drawable.device_10_alarm_5, R.drawable.device_10_alarm_6, R.drawable.device_10_alarm_7, R.drawable.device_10_alarm_8},
		{R.drawable.device_10_nogps_1, R.drawable.device_10_nogps_2, R.drawable.device_10_nogps_3, R.drawable.device_10_nogps_4,
			R.drawable.device_10_nogps_5, R.drawable.device_10_nogps_6, R.drawable.device_10_nogps_7, R.drawable.device_10_nogps_8},
		{R.drawable.device_10_stopaccon_1, R.drawable.device_10_stopaccon_2, R.drawable.device_10_stopaccon_3, R.drawable.device_10_stopaccon_4,
			R.drawable.device_10_stopaccon_5, R.drawable.device_10_stopaccon_6, R.drawable.device_10_stopaccon_7, R.drawable.device_10_stopaccon_8},
		{R.drawable.device_10_stopaccoff_1, R.drawable.device_10_stopaccoff_2, R.drawable.device_10_stopaccoff_3, R.drawable.device_10_stopaccoff_4,
			R.drawable.device_10_stopaccoff_5, R.drawable.device_10_stopaccoff_6, R.drawable.device_10_stopaccoff_7, R.drawable.device_10_stopaccoff_8}
	};

	/**
	 * This is the table for icon 17, with the same six state rows and eight direction columns.
	 */
	static final int[][] dev_17_image = {
		{R.drawable.device_17_online_1, R.drawable.device_17_online_2, R.drawable.device_17_online_3, R.drawable.device_17_online_4,
			R.drawable.device_17_online_5, R.drawable.device_17_online_6, R.drawable.device_17_online_7, R.drawable.device_17_online_8},
		{R.drawable.device_17_offline_1, R.drawable.device_17_offline_2, R.drawable.device_17_offline_3, R.drawable.device_17_offline_4,
			R.drawable.device_17_offline_5, R.drawable.device_17_offline_6, R.drawable.device_17_offline_7, R.drawable.device_17_offline_8},
		{R.drawable.device_17_alarm_1, R.drawable.device_17_alarm_2, R.drawable.device_17_alarm_3, R.drawable.device_17_alarm_4,
			R.drawable.device_17_alarm_5, R.drawable.device_17_alarm_6, R.drawable.device_17_alarm_7, R.drawable.device_17_alarm_8},
		{R.drawable.device_17_nogps_1, R.drawable.device_17_nogps_2, R.drawable.device_17_nogps_3, R.drawable.device_17_nogps_4,
			R.drawable.device_17_nogps_5, R.drawable.device_17_nogps_6, R.drawable.device_17_nogps_7, R.drawable.device_17_nogps_8},
		{R.drawable.device_17_stopaccon_1, R.drawable.device_17_stopaccon_2, R.drawable.device_17_stopaccon_3, R.drawable.device_17_stopaccon_4,
			R.drawable.device_17_stopaccon_5, R.drawable.device_17_stopaccon_6, R.drawable.device_17_stopaccon_7, R.drawable.device_17_stopaccon_8},
		{R.drawable.device_17_stopaccoff_1, R.drawable.device_17_stopaccoff_2, R.drawable.device_17_stopaccoff_3, R.drawable.device_17_stopaccoff_4,
			R.drawable.device_17_stopaccoff_5, R.drawable.device_17_stopaccoff_6, R.drawable.device_17_stopaccoff_7, R.drawable.device_17_stopaccoff_8}
	};
	
	/**
	 * This is the table for icon 18, with the same layout.
	 */
	static final int[][] dev_18_image = {
		{R.drawable.device_18_online_1, R.drawable.device_18_online_2, R.drawable.device_18_online_3, R.drawable.device_18_online_4,
			R.drawable.device_18_online_5, R.drawable.device_18_online_6, R.drawable.device_18_online_7, R.drawable.device_18_online_8},
		{R.drawable.device_18_offline_1, R.drawable.device_18_offline_2, R.drawable.device_18_offline_3, R.drawable.device_18_offline_4,
			R.drawable.device_18_offline_5, R.drawable.device_18_offline_6, R.drawable.device_18_offline_7, R.drawable.device_18_offline_8},
		{R.drawable.device_18_alarm_1, R.drawable.device_18_alarm_2, R.drawable.device_18_alarm_3, R.drawable.device_18_alarm_4,
			R.drawable.device_18_alarm_5, R.drawable.device_18_alarm_6, R.drawable.device_18_alarm_7, R.drawable.device_18_alarm_8},
		{R.drawable.device_18_nogps_1, R.drawable.device_18_nogps_2, R.drawable.device_18_nogps_3, R.drawable.device_18_nogps_4,
			R.drawable.device_18_nogps_5, R.drawable.device_18_nogps_6, R.drawable.device_18_nogps_7, R.drawable.device_18_nogps_8},
		{R.drawable.device_18_stopaccon_1, R.drawable.device_18_stopaccon_2, R.drawable.device_18_stopaccon_3, R.drawable.device_18_stopaccon_4,
			R.drawable.device_18_stopaccon_5, R.drawable.device_18_stopaccon_6, R.drawable.device_18_stopaccon_7, R.drawable.device_18_stopaccon_8},
		{R.drawable.device_18_stopaccoff_1, R.drawable.device_18_stopaccoff_2, R.drawable.device_18_stopaccoff_3, R.drawable.device_18_stopaccoff_4,
			R.drawable.device_18_stopaccoff_5, R.drawable.device_18_stopaccoff_6, R.drawable.device_18_stopaccoff_7, R.drawable.device_18_stopaccoff_8}
	};

	
	/**
	 * This is the table for icon 19. Icon values from 20 to 24 fall back to dev_1_image.
	 */
	static final int[][] dev_19_image = {
		{R.drawable.device_19_online_1, R.drawable.device_19_online_2, R.drawable.device_19_online_3, R.drawable.device_19_online_4,
			R.drawable.device_19_online_5, R.drawable.device_19_online_6, R.drawable.device_19_online_7, R.drawable.device_19_online_8},
		{R.drawable.device_19_offline_1, R.drawable.device_19_offline_2, R.drawable.device_19_offline_3, R.drawable.device_19_offline_4,
			R.drawable.device_19_offline_5, R.drawable.device_19_offline_6, R.drawable.device_19_offline_7, R.drawable.device_19_offline_8},
		{R.drawable.device_19_alarm_1, R.drawable.device_19_alarm_2, R.drawable.device_19_alarm_3, R.drawable.device_19_alarm_4,
			R.drawable.device_19_alarm_5, R.drawable.device_19_alarm_6, R.drawable.device_19_alarm_7, R.drawable.device_19_alarm_8},
		{R.drawable.device_19_nogps_1, R.drawable.device_19_nogps_2, R.drawable.device_19_nogps_3, R.drawable.device_19_nogps_4,
			R.drawable.device_19_nogps_5, R.drawable.device_19_nogps_6, R.drawable.device_19_nogps_7, R.drawable.device_19_nogps_8},
		{R.drawable.device_19_stopaccon_1, R.drawable.device_19_stopaccon_2, R.drawable.device_19_stopaccon_3, R.drawable.device_19_stopaccon_4,
			R.drawable.device_19_stopaccon_5, R.drawable.device_19_stopaccon_6, R.drawable.device_19_stopaccon_7, R.drawable.device_19_stopaccon_8},
		{R.drawable.device_19_stopaccoff_1, R.drawable.device_19_stopaccoff_2, R.drawable.device_19_stopaccoff_3, R.drawable.device_19_stopaccoff_4,
			R.drawable.device_19_stopaccoff_5, R.drawable.device_19_stopaccoff_6, R.drawable.device_19_stopaccoff_7, R.drawable.device_19_stopaccoff_8}
	};

	/**
	 * This is the table for icon 25, the highest icon value parseStatusImage maps to its own
	 * table.
	 */
	static final int[][] dev_25_image = {
		{R.drawable.device_25_online_1, R.drawable.device_25_online_2, R.drawable.device_25_online_3, R.drawable.device_25_online_4,
			R.drawable.device_25_online_5, R.drawable.device_25_online_6, R.drawable.device_25_online_7, R.drawable.device_25_online_8},
		{R.drawable.device_25_offline_1, R.drawable.device_25_offline_2, R.drawable.device_25_offline_3, R.drawable.device_25_offline_4,
			R.drawable.device_25_offline_5, R.drawable.device_25_offline_6, R.drawable.device_25_offline_7, R.drawable.device_25_offline_8},
		{R.drawable.device_25_alarm_1, R.drawable.device_25_alarm_2, R.drawable.device_25_alarm_3, R.drawable.device_25_alarm_4,
			R.drawable.device_25_alarm_5, R.drawable.device_25_alarm_6, R.drawable.device_25_alarm_7, R.drawable.device_25_alarm_8},
		{R.drawable.device_25_nogps_1, R.drawable.device_25_nogps_2, R.drawable.device_25_nogps_3, R.drawable.device_25_nogps_4,
			R.drawable.device_25_nogps_5, R.drawable.device_25_nogps_6, R.drawable.device_25_nogps_7, R.drawable.device_25_nogps_8},
		{R.drawable.device_25_stopaccon_1, R.drawable.device_25_stopaccon_2, R.drawable.device_25_stopaccon_3, R.drawable.device_25_stopaccon_4,
			R.drawable.device_25_stopaccon_5, R.drawable.device_25_stopaccon_6, R.drawable.device_25_stopaccon_7, R.drawable.device_25_stopaccon_8},
		{R.drawable.device_25_stopaccoff_1, R.drawable.device_25_stopaccoff_2, R.drawable.device_25_stopaccoff_3, R.drawable.device_25_stopaccoff_4,
			R.drawable.device_25_stopaccoff_5, R.drawable.device_25_stopaccoff_6, R.drawable.device_25_stopaccoff_7, R.drawable.device_25_stopaccoff_8}
	};

	/**
	 * This requires a status whose online value is above zero. devType 3 then answers from
	 * getMapValid, giving false when that is null. Every other type answers from bit 0 of status1
	 * through isGpsValid. A null status, a null online value or an online value of 0 gives false,
	 * and a null device throws.
	 */
	public static boolean isOnlineAndGpsValid(DeviceBase device) {
		boolean ret = false;
		DeviceStatus status = device.getStatus();
		if (status!=null && status.getOnline()!=null && status.getOnline()>0) {
			// devType 3 is judged by the device's own map-valid value instead of status bits.
			// parseStatusImage likewise treats devType 3 apart.
			if (device.getDevType() == 3) {
				if (device.getMapValid() != null) {
					ret = device.getMapValid() > 0;
				}
			} else {
				ret = isGpsValid(status.getStatus1());
			}
			
		}
		return ret;
	}
	
	/**
	 * This is true only when the status exists and its online value is above zero. A null status
	 * or a null online value gives false.
	 */
	public static boolean isDeviceOnline(DeviceBase device) {
		boolean ret = false;
		DeviceStatus status = device.getStatus();
		if (status!=null && status.getOnline()!=null && status.getOnline()>0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * This works like isOnlineAndGpsValid without the online test. An offline device with the
	 * status1 GPS bit set still returns true here, while a null status gives false.
	 */
	public static boolean isDeviceGpsValid(DeviceBase device) {
		boolean ret = false;
		DeviceStatus status = device.getStatus();
		if (status != null) {
			if (device.getDevType()==3){
				if (device.getMapValid() != null) {
					ret = device.getMapValid() > 0;
				}
			} else {
				ret = isGpsValid(status.getStatus1());
			}
		
		}
		return ret;
	}
	
	/**
	 * This tests bit 0 only. An odd value such as 0x81 is valid, an even one such as 0x80 is not,
	 * and null is not valid.
	 */
	public static boolean isGpsValid(Integer status1) {
		if (status1 != null) {
			int valid = status1 & 0x01;
			if (valid == 1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The integer is split at 1000. For example, 12345 gives the whole part "12" and a fraction
	 * from GViewerApp.formatInt(345, 3). No unit is added, and null gives an empty string.
	 */
	public static String getLiCheng(Integer licheng) {
		String s = "";
		if (licheng!=null) {
			// Locale.US with grouping turned off keeps the whole part as plain digits. For
			// example, 1234567 yields "1234" rather than a grouped number.
			NumberFormat df = NumberFormat.getNumberInstance( Locale.US );
		    df.setGroupingUsed( false );
		    s = df.format(licheng / 1000) + "."
					+ GViewerApp.formatInt(licheng % 1000, 3);
		}
	    return s;
	}
	
	/**
	 * This uses the same split as getLiCheng and then appends getLiChengUnit. For a nonzero speed
	 * unit the value is first divided by 1.6093 and truncated. For example, 10000 becomes 10.0 /
	 * 1.6093 = 6.2138..., which times 1000 and cast gives 6213, shown as "6." plus formatInt(213,
	 * 3) and the mile unit.
	 */
	public static String getLiChengString(GViewerApp app, Integer licheng) {
		String s = "";
		if (licheng!=null) {
			if (app.getSpeedUnit()!=0) {
				Double temp = licheng / 1000.0;
				// The parameter is overwritten so that the one formatting step below serves both
				// units. The int cast truncates rather than rounds.
				licheng = (int)(Double.valueOf(temp / 1.6093) * 1000);
			}
			NumberFormat df = NumberFormat.getNumberInstance( Locale.US );
		    df.setGroupingUsed( false );
		    s = df.format(licheng / 1000) + "."
					+ GViewerApp.formatInt(licheng % 1000, 3)
					+ getLiChengUnit(app);
		}
	    return s;
	}
	
	/**
	 * Any speed unit other than 0 selects the mile string. This matches the 1.6093 division in
	 * getLiChengString and getSpeed.
	 */
	public static String getLiChengUnit(GViewerApp app) {
		if (app.getSpeedUnit()==0) {
			return app.getString(R.string.gps_licheng_unit_km);
		}
		return app.getString(R.string.gps_licheng_unit_mile);
	}
	
	/**
	 * This is empty unless status1 bit 0 is set and speed is present. The raw value is divided by
	 * 10, so 125 gives 12.5 and then "12.5". With a nonzero speed unit the value is also divided
	 * by 1.6093, so 1000 gives 62.138... and then "62.1". Both the whole part and the single
	 * decimal digit are truncated, not rounded.
	 */
	public static String getSpeed(GViewerApp app, Integer speed, Integer status1) {
		String s = "";
		if (isGpsValid(status1) && speed != null) {
			double temp = speed / 10.0;
			if (app.getSpeedUnit()!=0) {
				temp = temp / 1.6093;
			}
			NumberFormat df = NumberFormat.getNumberInstance( Locale.US );
		    df.setGroupingUsed( false );
		    // The decimal digit is temp * 10 % 10 cast to int, which keeps exactly one digit and
		    // drops the rest. The replace turns any comma in the result into a period.
		    s = (df.format((int) temp) + "."
					+ df.format((int) (temp * 10 % 10))).replace(',','.');
		}
		return s;
	}
	
	/**
	 * The suffix is appended even when getSpeed returns an empty string, so an invalid fix gives
	 * just " km/h" or " mph".
	 */
	public static String getSpeedString(GViewerApp app, Integer speed, Integer status1) {
		if (app.getSpeedUnit()==0) {
			return getSpeed(app, speed, status1) + " km/h"; 
		}
		return getSpeed(app, speed, status1) + " mph"; 
	}
	
	/**
	 * This is empty when GPS is invalid. Otherwise it gives the speed without a unit, followed by
	 * the direction name in parentheses. For example, speed 125 with heading 90 gives "12.5" and
	 * the gps_east text, because getDirection(90) is 2.
	 */
	public static String getSpeedHuangXiangString(GViewerApp app, Integer speed, Integer status1, Integer huangXiang){
		if (isGpsValid(status1)) {
			return getSpeed(app, speed, status1) + " (" + getHuangXiangString(app, huangXiang) + ")";
		}
		return "";
	}
	
	/**
	 * The integer is split at 100. For example, 1234 gives "12." followed by formatInt(34, 2), and
	 * null gives an empty string.
	 */
	public static String getYouLiang(Integer youLiang) {
		String s = "";
		if (youLiang!=null) {
				NumberFormat df = NumberFormat.getNumberInstance( Locale.US );
			    df.setGroupingUsed( false );
			    s = df.format(youLiang / 100) + "."
						+ GViewerApp.formatInt(youLiang % 100, 2);
		}
		return s;
	}
	
	/**
	 * These are fixed letters rather than string resources, so they do not change with locale.
	 */
	public static String getDistanceUnit(boolean isMeter) {
		return isMeter ? "M" : "KM";
	}
	
	public static String getLabelSecond(Application app) {
		return "(" + app.getString(R.string.second) + ")"; 
	}
	
	/**
	 * This always returns the per-hour km resource, whatever the app's speed unit. getSpeedString
	 * and getLiChengUnit, in contrast, switch to miles.
	 */
	public static String getSpeedUnit(Application app) {
		return app.getString(R.string.speed_kmPerHour);
	}
	
	public static String getLabelSpeedUnit(Application app) {
		return app.getString(R.string.speed_labelKmPerHour);
	}

	/**
	 * This always returns the km label resource. It does not follow getSpeedUnit on the app the
	 * way getLiChengUnit does.
	 */
	public static String getLabelLiChengUnit(Application app) {
		return app.getString(R.string.licheng_labelKM);
	}

	/**
	 * The argument is returned unchanged, null included.
	 */
	public static Integer getDistanceValue(Integer val){
		return val;
	}
	
	/**
	 * The value is in tenths of a degree: 255 gives "25.5" and -5 gives "-0.5". Null gives "0",
	 * with no decimal part.
	 */
	public static String getTemperature(Integer temp){
		String s = "0";
		if (temp != null) {
			NumberFormat df = NumberFormat.getNumberInstance( Locale.US );
		    df.setGroupingUsed( false );
		    // The sign is written once and both parts use the absolute value. In Java, -5 / 10 is
		    // 0 and -5 % 10 is -5, so formatting the raw value would lose the sign and give a
		    // negative remainder.
		    s = (temp < 0 ? "-" : "") + df.format(Math.abs(temp) / 10) + "."
					+ GViewerApp.formatInt(Math.abs(temp) % 10, 1);
		}
		return s;
	}
	
	/**
	 * The seconds are split into hours, minutes and seconds joined with ":", with no zero padding.
	 * For example, 3725 gives "1:2:5" and 59 gives "0:0:59". Hours are not capped, so 90000 gives
	 * "25:0:0". second is unboxed by the first comparison, so null throws NullPointerException.
	 */
	public static String formatSecond2Time(Integer second) {
		List<String> ret = new ArrayList<String>();
		if (second >= 3600) {
			Integer temp = second / 3600;
			ret.add(temp.toString());
		} else {
			ret.add("0");
		}
		// Reassigning the parameter keeps only the part below one hour for the minute step. The
		// same is done with 60 for the second step.
		second = second % 3600;
		if (second / 60 > 0) {
			Integer temp = second / 60;
			ret.add(temp.toString());
		} else {
			ret.add("0");
		}
		second = second % 60;
		if (second > 0) {
			ret.add(second.toString());
		} else {
			ret.add("0");
		}
		return StringUtils.join(ret, ":");
	}
	
	
	/**
	 * Adding 22 before dividing by 45 centres each of the eight sectors on its heading. Headings 0
	 * to 22 give 0, 23 to 67 give 1, 68 to 112 give 2, and 338 to 359 give 8, which & 7 folds back
	 * to 0. The division binds before the &, and null gives 0.
	 */
	public static Integer getDirection(final Integer huangXiang) {
		return  huangXiang!=null ? ((huangXiang + 22) / 45 & 7) : 0;		
	}
	
	/**
	 * The case numbers run clockwise from gps_north, following getDirection. The & 7 in
	 * getDirection limits every result to 0 to 7, so one of the cases always replaces the empty
	 * initial name. A null heading is direction 0 and gives the north text.
	 */
	public static String getHuangXiangString(Application app, Integer huangXiang) {
		Integer direction = getDirection(huangXiang);
		String directionName = "";
		switch (direction) {
		case 0:
			directionName = app.getString(R.string.gps_north);
			break;
		case 1:
			directionName = app.getString(R.string.gps_northEast);
			break;
		case 2:
			directionName = app.getString(R.string.gps_east);
			break;
		case 3:
			directionName = app.getString(R.string.gps_southEast);
			break;
		case 4:
			directionName = app.getString(R.string.gps_south);
			break;
		case 5:
			directionName = app.getString(R.string.gps_southWest);
			break;
		case 6:
			directionName = app.getString(R.string.gps_west);
			break;
		case 7:
			directionName = app.getString(R.string.gps_northWest);
			break;
		}
		return directionName;
	}
	
	/**
	 * Name "N" with tele "T" gives "N(T)", tele alone gives "T", and name alone gives "N". An
	 * empty name counts as absent, so the tele stands alone. When nothing is left, a single space
	 * is returned, so the result is never empty.
	 */
	public static String getVehicleDriver(DeviceBase device) {
		String driver = "";
		if (device.getDriverName() != null) {
			driver = device.getDriverName();
		}
		if (device.getDriverTele() != null) {
			if (!driver.isEmpty()) {
				driver += "(" + device.getDriverTele() + ")";
			} else {
				driver = device.getDriverTele();
			}
		}
		if (driver.isEmpty()) {
			driver = " ";
		}
		return driver;
	}
	
	/**
	 * This pairs the comma-separated names from getTempName with temperature sensors 1 to 4 in
	 * order. For example, count 2, names "A,B" and sensors 255 and -5 give "A", the colon string
	 * and "25.5", then ",", then "B", the colon string and "-0.5". A count of 0 or less gives a
	 * single space. With a positive count, the name string and the status are read without null
	 * checks.
	 */
	public static String getVehicleTemperature(Application app, DeviceBase device) {
		String s = " ";
		if (device.getTempCount() > 0) {
			String[] tempName = device.getTempName().split(",");
			List<Integer> tempSensor = new ArrayList<Integer>();
			DeviceStatus status = device.getStatus();
			tempSensor.add(status.getTempSensor1());
			tempSensor.add(status.getTempSensor2());
			tempSensor.add(status.getTempSensor3());
			tempSensor.add(status.getTempSensor4());
			List<String> tempInfo = new ArrayList<String>();
			// The three bounds stop at the smallest of getTempCount, the four sensors and the
			// number of names. This keeps both index reads in range when the count exceeds either.
			for(int i=0; (i<device.getTempCount() && i<tempSensor.size() && i<tempName.length); i++) {
				tempInfo.add(tempName[i] + app.getString(R.string.colon) + getTemperature(tempSensor.get(i)));
			}
			s = StringUtils.join(tempInfo, ",");
		}
		return s;
	}
	
	/**
	 * Status 0 gives diskNoExist, 2 gives diskNoElec, and any other value gives diskNormal, each
	 * after the disk label. The text is the same whichever isAlarm is passed, so only getDiskAlarm
	 * decides which list it goes to. status is unboxed, so null throws.
	 */
	public static String getDiskStatus(Application app, Integer status, String disk, boolean isAlarm) {
		String info;
		if (status == 0) {
			if (isAlarm) {
				info = disk + app.getString(R.string.diskNoExist);
			} else {
				info = disk + app.getString(R.string.diskNoExist);
			}
		} else if (status == 2) {
			if (isAlarm) {
				info = disk + app.getString(R.string.diskNoElec);
			} else {
				info = disk + app.getString(R.string.diskNoElec);
			}
		} else {
			info = disk + app.getString(R.string.diskNormal);
		}
		return info;
	}
	
	/**
	 * This is true only for status 0 or 2 with isAlarm set. Status 1 or 3, or isAlarm false, gives
	 * false.
	 */
	public static boolean getDiskAlarm(Integer status, boolean isAlarm) {
		boolean ret = false;
		if (status == 0) {
			if (isAlarm) {
				ret = true;
			}
		} else if (status == 2) {
			if (isAlarm) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Values of 180 and above count as over time. parseStatusInfo applies the same 180 threshold
	 * inline, and a null argument throws when unboxed.
	 */
	public static boolean isParkOverTime(Integer parkTime) {
		return parkTime >= 180;
	}
	
	/**
	 * This requires status1 bit 13, the same bit parseStatusInfo reads for the still state, and
	 * also isParkOverTime. For example, status1 0x2000 with parkTime 200 is true, and with
	 * parkTime 100 it is false.
	 */
	public static boolean isParkEvent(Integer status1, Integer parkTime) {
		int temp = (status1 >> 13) & 1;
		return temp>0 && isParkOverTime(parkTime);
	}
	
	/**
	 * This reads sensor4 bits 24 to 26 as three flags for codes 633, 634 and 635. For example,
	 * sensor4 0x05000000 gives BsdAlarm 5, which raises 633 and 635. A zero word adds nothing, and
	 * null throws on the comparison.
	 */
	private static void parseBsdAlarm(Application app, Integer sensor4, List<String> normal, List<String> alarm) {
		if (sensor4 != 0) {
			// 0x18 is a shift of 24. The & 7 keeps only three bits, so the sign extension of a
			// negative word does not reach them.
			int BsdAlarm = (sensor4 >> 0x18) & 7;
			int temp = (BsdAlarm >> 0) & 1;
			if (temp>0) {
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L2_REAR_APPROACH, normal, alarm, app.getString(R.string.status_bsd_GPS_ALARM_TYPE_SB_L2_REAR_APPROACH));
			}
			temp = (BsdAlarm >> 1) & 1;
			if (temp>0) {
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L2_REAR_APPROACH_LEFT, normal, alarm, app.getString(R.string.status_bsd_GPS_ALARM_TYPE_SB_L2_REAR_APPROACH_LEFT));
			}
			temp = (BsdAlarm >> 2) & 1;
			if (temp>0) {
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L2_REAR_APPROACH_RIGHT, normal, alarm, app.getString(R.string.status_bsd_GPS_ALARM_TYPE_SB_L2_REAR_APPROACH_RIGHT));
			}
		}
	}
	
	/**
	 * Bits 0 to 4 of sensor4 are L1 flags and bits 5 to 9 the matching L2 flags, in the order
	 * FATIGUE_DRIVING, ANSWER_THE_CALL, SMOKING, DISTRACTED_DRIVING and DRIVER_ABNORMAL. Bit 10 is
	 * the platform flag and bits 11 to 14 a grade number. For example, 0x21 sets bits 0 and 5 and
	 * raises both 618 and 619. A zero word adds nothing.
	 */
	private static void parseDsmAlarm(Application app, Integer sensor4, List<String> normal, List<String> alarm) {
		if (sensor4 != 0) {
			int DsmAlarm1 = sensor4 & Integer.parseInt("1F", 16); // 0x1F
			int DsmAlarm2 = (sensor4 >> 0x05) & Integer.parseInt("1F", 16);
			
			int temp1 = (DsmAlarm1 >> 0) & 1;
			int temp2 = (DsmAlarm2 >> 0) & 1;
			// The grade text is appended once when either level's flag is set. It is appended even
			// as an empty string when the grade bits are 0, so the joined normal text can hold an
			// empty item.
			if (temp1 > 0 || temp2 > 0) {
				// 疲劳驾驶
				int FatigueLv = (sensor4 >> 0x0b) & Integer.parseInt("F", 16);
				String FatigueLv_s = "";
				if (FatigueLv > 0) {
					FatigueLv_s = app.getString(R.string.status_dsm_fatigue_driving_grade) + String.valueOf(FatigueLv);
				}				
				if (temp1>0) {
					insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L1_FATIGUE_DRIVING, normal, alarm, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_FATIGUE_DRIVING));
				}
				if (temp2>0) {
					insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L2_FATIGUE_DRIVING, normal, alarm, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_FATIGUE_DRIVING));
				}
				normal.add(FatigueLv_s); // 疲劳等级
			}
			temp1 = (DsmAlarm1 >> 1) & 1;
			temp2 = (DsmAlarm2 >> 1) & 1;
			if (temp1>0) {
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L1_ANSWER_THE_CALL, normal, alarm, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_ANSWER_THE_CALL));
			}
			if (temp2>0) {
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L2_ANSWER_THE_CALL, normal, alarm, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_ANSWER_THE_CALL));
			}
			
			temp1 = (DsmAlarm1 >> 2) & 1;
			temp2 = (DsmAlarm2 >> 2) & 1;
			if (temp1>0) {
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L1_SMOKING, normal, alarm, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_SMOKING));
			}
			if (temp2>0) {
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L2_SMOKING, normal, alarm, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_SMOKING));
			}
			
			temp1 = (DsmAlarm1 >> 3) & 1;
			temp2 = (DsmAlarm2 >> 3) & 1;
			if (temp1>0) {
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L1_DISTRACTED_DRIVING, normal, alarm, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_DISTRACTED_DRIVING));
			}
			if (temp2>0) {
				insertAlarmStatus((GViewerApp)app,GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING,  normal, alarm, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING));
			}
			
			temp1 = (DsmAlarm1 >> 4) & 1;
			temp2 = (DsmAlarm2 >> 4) & 1;
			if (temp1>0) {
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L1_DRIVER_ABNORMAL, normal, alarm, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_DRIVER_ABNORMAL));
			}
			if (temp2>0) {
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L2_DRIVER_ABNORMAL, normal, alarm, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DRIVER_ABNORMAL));
			}
			
			// 分神驾驶（平台）
			int DistractedDriving = (sensor4 >> 10) & 1;
			if (DistractedDriving>0) {
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING_PLATFORM, normal, alarm, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING_PlATFORM));
			}
			
		}
	}
	
	/**
	 * This takes two 7-bit flag groups from sensor3: bits 16 to 22 for L1 and bits 23 to 29 for
	 * L2. Flag i follows the order FCW, LDW, NEAR_CAR, HIT_PEDESTRIAN, FREQUENT_LANE_CHANGE,
	 * ROAD_MARKING_OVER_LIMIT and OBSTACLE. For example, sensor3 0x00810000 gives 1 in both groups
	 * and raises 600 and 601. All three words are unboxed without null checks.
	 */
	private static void parseAdasAlarm(Application app, Integer sensor1, Integer sensor2, Integer sensor3, List<String> normal, List<String> alarm) {
		int AdasAlarm1 = (sensor3 >> 0x10) & Integer.parseInt("7F", 16); // 0x7f
		int AdasAlarm2 = (sensor3 >> 0x17) & Integer.parseInt("7F", 16);
		int roadFlagType = (sensor3 >> 0x1e) & 3; // 路标标识类型  0 : 限速标识  1 : 限高标识  2 : 限重标识
		// Bits 16 to 23 of sensor2 and bits 16 to 23 of sensor1 are eight-bit fields. Bits 24 to
		// 30 of sensor1 give the distance, because the 7F mask drops bit 31.
		int roadFlagData = (sensor2 >> 0x10) & Integer.parseInt("FF", 16); // 路标数据信息
		int devSpeed = (sensor1 >> 0x10) & Integer.parseInt("FF", 16); // 前车或行人车速信息
		int distinceVal = (sensor1 >> 0x18) & Integer.parseInt("7F", 16);
		int deviation = (sensor1 >> 0) & 1; // 偏离类型 0 : 左侧偏离  1 : 右侧偏离
		// These three flags record whether either level of the first three groups fired. They gate
		// which detail strings are appended at the end.
		boolean isAlarmFCW = false, isAlarmLDW = false, isAlarmNearCar = false;
		
		int temp1 = (AdasAlarm1 >> 0) & 1;
		int temp2 = (AdasAlarm2 >> 0) & 1;
		if (temp1>0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L1_FCW, normal, alarm, app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_FCW));
			isAlarmFCW = true;
		}
		if (temp2>0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L2_FCW, normal, alarm, app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_FCW));
			isAlarmFCW = true;
		}
		
		temp1 = (AdasAlarm1 >> 1) & 1;
		temp2 = (AdasAlarm2 >> 1) & 1;
		if (temp1>0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L1_LDW, normal, alarm, app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_LDW));
			isAlarmLDW = true;
		}
		if (temp2>0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L2_LDW, normal, alarm, app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_LDW));
			isAlarmLDW = true;
		}
		
		temp1 = (AdasAlarm1 >> 2) & 1;
		temp2 = (AdasAlarm2 >> 2) & 1;
		if (temp1>0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L1_NEAR_CAR, normal, alarm, app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_NEAR_CAR));
			isAlarmNearCar = true;
		}
		if (temp2>0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L2_NEAR_CAR, normal, alarm, app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_NEAR_CAR));
			isAlarmNearCar = true;
		}
		
		temp1 = (AdasAlarm1 >> 3) & 1;
		temp2 = (AdasAlarm2 >> 3) & 1;
		if (temp1>0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L1_HIT_PEDESTRIAN, normal, alarm, app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_HIT_PEDESTRIAN));
		}
		if (temp2>0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L2_HIT_PEDESTRIAN, normal, alarm, app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_HIT_PEDESTRIAN));
		}
		
		temp1 = (AdasAlarm1 >> 4) & 1;
		temp2 = (AdasAlarm2 >> 4) & 1;
		if (temp1>0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L1_FREQUENT_LANE_CHANGE, normal, alarm, app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_FREQUENT_LANE_CHANGE));
		}
		if (temp2>0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L2_FREQUENT_LANE_CHANGE, normal, alarm, app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_FREQUENT_LANE_CHANGE));
		}
		
		temp1 = (AdasAlarm1 >> 5) & 1;
		temp2 = (AdasAlarm2 >> 5) & 1;
		if (temp1>0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L1_ROAD_MARKING_OVER_LIMIT, normal, alarm, app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_ROAD_MARKING_OVER_LIMIT));
		}
		if (temp2>0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L2_ROAD_MARKING_OVER_LIMIT, normal, alarm, app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_ROAD_MARKING_OVER_LIMIT));
		}
		
		temp1 = (AdasAlarm1 >> 6) & 1;
		temp2 = (AdasAlarm2 >> 6) & 1;
		if (temp1>0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L1_OBSTACLE, normal, alarm, app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_OBSTACLE));
		}
		if (temp2>0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_SB_L2_OBSTACLE, normal, alarm, app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_OBSTACLE));
		}
		
		// Each detail string stays empty when its field is 0, and is otherwise a label followed by
		// the decimal field value.
		String roadFlagData_s = "";
		if (roadFlagData > 0) {
			roadFlagData_s = app.getString(R.string.status_adas_road_sign_info) + String.valueOf(roadFlagData);
		}
	
		String roadFlagType2 = getRoadFlagType(app, roadFlagType);
		String FrontVehiSpeed_s = "";
		if (devSpeed > 0) {
			FrontVehiSpeed_s = app.getString(R.string.status_adas_vel_speed) + String.valueOf(devSpeed);
		}
		
		String distinceVal_s = "";
		if (distinceVal > 0) {
			distinceVal_s = app.getString(R.string.status_adas_vel_pedestrian_distance) + String.valueOf(distinceVal);
		}
		
		// The road sign value and type are always appended, even when empty. The speed detail
		// follows only FCW or LDW, and the distance detail follows any of FCW, LDW or NEAR_CAR.
		// The side detail follows LDW, where sensor1 bit 0 chooses right over the default left.
		normal.add(roadFlagData_s); // 路标数据信息
		normal.add(roadFlagType2); // 路标标识类型
		if (isAlarmFCW || isAlarmLDW) {
			normal.add(FrontVehiSpeed_s); // 前车/行人车速
		}
		if (isAlarmFCW || isAlarmLDW || isAlarmNearCar) {
			normal.add(distinceVal_s); // 距离前车/行人距离
		}
		
		if (isAlarmLDW) {
			String deviation_s = app.getString(R.string.status_adas_vel_deviation_type) + app.getString(R.string.status_adas_vel_deviation_left);
			if (deviation > 0) {
				deviation_s = app.getString(R.string.status_adas_vel_deviation_type) + app.getString(R.string.status_adas_vel_deviation_right);
			}
			normal.add(deviation_s); // 偏离类型
		}
	}

	/**
	 * Types 0, 1 and 2 append the speed, height and weight suffixes to the road sign label. Type
	 * 3, the only other value two bits can hold, gives the label alone.
	 */
	private static String getRoadFlagType(Application app, int roadFlagType) {
		String s;
		switch (roadFlagType) {
			case 0:
				s = app.getString(R.string.status_adas_road_sign_type) + app.getString(R.string.status_adas_road_sign_type_speed);
				break;
			case 1:
				s = app.getString(R.string.status_adas_road_sign_type) + app.getString(R.string.status_adas_road_sign_type_height);
				break;
			case 2:
				s = app.getString(R.string.status_adas_road_sign_type) + app.getString(R.string.status_adas_road_sign_type_weight);
				break;
			default:
				s = app.getString(R.string.status_adas_road_sign_type);
				break;
		}
		return s;
	}

	/**
	 * This returns the alarm text and the normal text, both empty unless extraFlag is exactly 3.
	 * Otherwise the three sensor parsers fill shared lists in the order parseAdasAlarm,
	 * parseDsmAlarm, parseBsdAlarm. Each list is then joined with ",", so entries appear in that
	 * order.
	 */
	public static String[] parseStatusInfoSB(Application app, Integer sensor1, Integer sensor2, Integer sensor3, Integer sensor4, Integer extraFlag) {
		String[] ret;
		// A null extraFlag is checked first, because the != 3 test below unboxes it and would
		// throw.
		if (extraFlag == null) {
			ret = new String[]{"", ""};
		} else if (extraFlag != 3) {
			ret = new String[]{"", ""};
		} else {
			ret = new String[2];
			List<String> alarm = new ArrayList<String>();
			List<String> normal = new ArrayList<String>();
			parseAdasAlarm(app, sensor1, sensor2, sensor3, normal, alarm);
			// parseDsmAlarm and parseBsdAlarm both read sensor4, but from different bits, so the
			// order only affects the text.
			parseDsmAlarm(app, sensor4, normal, alarm);
			parseBsdAlarm(app, sensor4, normal, alarm);
			if (alarm.size() > 0) {
				ret[0] = StringUtils.join(alarm, ",");
			} else {
				ret[0] = "";
			}
			if (normal.size() > 0) {
				ret[1] = StringUtils.join(normal, ",");
			} else {
				ret[1] = "";
			}
		}
		return ret;
	}
	
	/**
	 * This returns six strings. Slot [0] holds the alarm texts and [1] the normal texts, each
	 * joined with ",". Slots [2] to [5] are "1" or "" flags: [2] for the accOpen bit, [3] for the
	 * still state, [4] for GPS invalid, and [5] for still with accOpen clear and park time of 180
	 * or more. A null status1 gives six empty strings, and null status2 to status4 count as 0. ch
	 * must be non-null.
	 */
	public static String[] parseStatusInfo(Application app, Integer status1, Integer status2, Integer status3,
			Integer status4, Integer parkTime, Integer speed, boolean isGpsDevice, Integer ch) {
		String[] ret;
		if (status1==null) {
			// Empty strings in every slot let parseStatusImage call length() and equals() on each
			// slot even when status1 is null.
			ret = new String[]{"", "", "", "", "", ""};
		} else {
			// Every slot is assigned before the return on this path too, which parseStatusImage
			// relies on.
			ret = new String[6];
			boolean accon = false;
			boolean still = false;
			boolean parkAccOff = false;
			// ch is unboxed here, so a null channel count throws before any bit is read.
			int ChNum = ch;
			List<String> alarm = new ArrayList<String>();
			List<String> normal = new ArrayList<String>();
			int sStatus = status1;
			int status2Value = status2 == null ? 0 : status2;
			int status3Value = status3 == null ? 0 : status3;
			// GPS counts as invalid when status1 bit 0 is clear or status2 bit 18 is set. Both
			// cases add gpsUnvalid and set ret[4]. For example, status1 1 with status2 0x40000 is
			// invalid.
			int temp = (sStatus >> 0) & 1;
			if (temp<=0) {
				normal.add(app.getString(R.string.gpsUnvalid));
				ret[4] = "1";
			} else {
				// status2Value is 0 when status2 is null, so a missing word never marks GPS as
				// invalid.
				int gpsInvalid = (status2Value >> 18) & 1;
				if(gpsInvalid == 1){
					normal.add(app.getString(R.string.gpsUnvalid));
					ret[4] = "1";
				}else{
					ret[4] = "";	
				}
			}
			
			// accon is remembered because the still handling below and slots [2] and [5] depend on
			// it.
			if (((sStatus >> 1) & 1)>0) {
				normal.add(app.getString(R.string.accOpen));
				accon = true;
			}
			// Bits 2 to 6 each add one fixed text to normal and are never treated as alarms.
			if (((sStatus >> 2) & 1)>0)
				normal.add(app.getString(R.string.turnLeft));
			if (((sStatus >> 3) & 1)>0)
				normal.add(app.getString(R.string.turnRight));
			if ((sStatus >> 4 & 1)>0)
				normal.add(app.getString(R.string.brake));
			if ((sStatus >> 5 & 1)>0)
				normal.add(app.getString(R.string.turnPositive));
			if ((sStatus >> 6 & 1)>0)
				normal.add(app.getString(R.string.turnReserve));
			// Bit 7 is read in parseGpsModuleStatus. Bits 8 to 12 and 28 to 30 are read only for
			// non-GPS devices, by parseDiskStatus and parse3GModuleStatus.
			parseGpsModuleStatus(app, sStatus, normal, alarm);
			if (!isGpsDevice) {
				parseDiskStatus(app, sStatus, normal, alarm);
				parse3GModuleStatus(app, sStatus, normal, alarm);
			}
			// The still state needs bit 13, a known parkTime and a speed of exactly 0. Below 180
			// it shows still with the formatted time. From 180 on, it shows parkAccon when accOpen
			// is set, and otherwise still with parkAccOff set. For example, bit 13 with accOpen
			// clear, speed 0 and parkTime 200 gives still "(0:3:20)", with ret[3] and ret[5] both
			// "1".
			if (((sStatus >> 13) & 1)>0) {
				if (parkTime != null && speed != null && speed == 0) {
					still = true;
					if (accon && parkTime >= 180) {
						normal.add(app.getString(R.string.parkAccon) + "(" + formatSecond2Time(parkTime) + ")");
					} else {
						if (parkTime >= 180) {
							parkAccOff = true;
						}
						normal.add(app.getString(R.string.still) + "(" + formatSecond2Time(parkTime) + ")");
					}
				}
			}
			// isoverSpeed is kept because the night-driving code below is raised only while this
			// bit is also set.
			boolean isoverSpeed = false;
			if ((sStatus >> 14 & 1) > 0) {
				isoverSpeed = true;
				//alarm type 11
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_OVERSPEED, normal, alarm, app.getString(R.string.overSpeed));
			}
			// Bits 15, 16 and 18 go straight to the alarm list with no code, so checkAlarmShield
			// cannot move them to normal.
			if ((sStatus >> 15 & 1)>0)
				alarm.add(app.getString(R.string.status1gpspassUp));
			if ((sStatus >> 16 & 1)>0)
				alarm.add(app.getString(R.string.status1LowSpeed));
			// Bit 17 alone adds nothing. It needs bit 14 as well, as in status1 0x24000, which
			// raises both 11 and 151.
			if ((sStatus >> 17 & 1) > 0 && isoverSpeed) {
				//alarm type 151
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_NIGHT_DRIVING, normal, alarm, app.getString(R.string.status1AtNight));
			}
			if ((sStatus >> 18 & 1) > 0)
				alarm.add(app.getString(R.string.status1OverLoad));
			// Status1 bits 20 to 27 are the IO codes. The status2 helpers then read the video bits
			// 0 to 5 and, in parseFlowStatus, bits 8 and 9.
			parseIoStatus(app, sStatus, normal, alarm);
			parseVidioStandardStatus(app, status2Value, normal, alarm);
			parseFlowStatus(app, status2Value, alarm);
			// Bits 6 and 7 raise the start codes 246 and 296. Bits 12 and 13 add plain alarm text.
			if ((status2Value >> 6 & 1) > 0) {
				//alarm type 246
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_RAPIDACCELERATION_START, normal, alarm, app.getString(R.string.status2EmergencyAccelerate));
			}
			if((status2Value >> 7 & 1) > 0){
				//alarm type 296
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_RAPIDDECELERATION_START, normal, alarm, app.getString(R.string.status2EmergencySlowDown));
			}
			if ((status2Value >> 12 & 1) > 0) {
				alarm.add(app.getString(R.string.status2PlatformHuanWeiProduction));
			}
			if ((status2Value >> 13 & 1) > 0) {
				alarm.add(app.getString(R.string.status2PlatformHuanWeiPeakProduction));
			}
			// Bits 15 and 16 raise codes 205 and 206. Bit 18 was already read for GPS validity at
			// the top.
			if ((status2Value >> 15 & 1) > 0) {
				//alarm type 205
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_VOLTAGE_LOW, normal, alarm, app.getString(R.string.status2PlatformBatteryVoltageLow));
			}
			if ((status2Value >> 16 & 1) > 0) {
				//alarm type 206
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_POWER_OFF, normal, alarm, app.getString(R.string.status2PlatformBatteryBad));
			}
			// Bits 19 to 24 each choose one of two texts, so these six entries are always present
			// in normal whatever the other bits hold.
			if ((status2Value >> 19 & 1) > 0) {
				normal.add(app.getString(R.string.status2OverLoaded));
			} else {
				normal.add(app.getString(R.string.status2NoLoad));
			}
			if ((status2Value >> 20 & 1) > 0) {
				normal.add(app.getString(R.string.status2Outage));
			} else {
				normal.add(app.getString(R.string.status2Operation));
			}
			if ((status2Value >> 21 & 1) > 0) {
				normal.add(app.getString(R.string.status2LatitudeAndLongitudeencrypted));
			} else {
				normal.add(app.getString(R.string.status2LatitudeAndLongitudeUnencrypted));
			}
			if ((status2Value >> 22 & 1) > 0) {
				normal.add(app.getString(R.string.status2OilBroken));
			} else {
				normal.add(app.getString(R.string.status2OilNormal));
			}
			if ((status2Value >> 23 & 1) > 0) {
				normal.add(app.getString(R.string.status2ElectricBreak));
			} else {
				normal.add(app.getString(R.string.status2ElectricNormal));
			}
			if ((status2Value >> 24 & 1) > 0) {
				normal.add(app.getString(R.string.status2Doorlocked));
			} else {
				normal.add(app.getString(R.string.status2DoorUnlocked));
			}
			// Bits 25 to 30 are read in parseStatus2PlatformFenceAlarm. Bit 31 is tested with >>
			// 31 & 1, which isolates the sign bit of a negative word.
			parseStatus2PlatformFenceAlarm(app, status2Value, normal, alarm);
			if ((status2Value >> 31 & 1 ) > 0) {
				//alarm type 306
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_CMS_FATIGUE, normal, alarm, app.getString(R.string.status2PlatformTiredDriving));
			}
			// Status3 bits 0 to 15 are read per channel up to ch. The helpers that follow read
			// bits 16 to 19, 24 to 27 and 28 to 29, and bits 30 and 31 are read just below.
			parseChannelVideoLossStatus(app, status3Value, normal, alarm, ChNum);
			parseChannelRecordStatus(app, status3Value, normal, alarm, ChNum);
			parseIOInput9to16Statues(app, status3Value, normal, alarm);
			parseIOOutput1to4Statues(app, status3Value, normal, alarm);
			parseGpsPositionType(app, status3Value, normal, alarm);
			if ((status3Value >> 30 & 1) > 0) {
				//alarm type 220
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_PASSENGER_FORBID, normal, alarm, app.getString(R.string.status3AlarmForbiddenPassengerCar));
			}
			if ((status3Value >> 31 & 1) > 0) {
				//alarm type 221
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_MOUNTAIN_FORBID, normal, alarm, app.getString(R.string.status3AlarmMountainBan));
			}
			
			// status4 is read last, so its alarms follow all status1 to status3 entries in the
			// joined text.
			int status4Value = status4 == null ? 0 : status4;
			parseStatus4AlarmType(app, status4Value, normal, alarm);
			
			// Empty lists are set to "" explicitly, so the slot is never null.
			if (alarm.size()>0) {
				ret[0] = StringUtils.join(alarm, ",");
			}else
			{
				ret[0] = "";
			}
			if (normal.size()>0) {
				ret[1] = StringUtils.join(normal, ",");
			}
			else
			{
				ret[1] = "";
			}
			if (!accon)
			{
				ret[2] = "";
			}else
			{
				ret[2] = "1";
			}
			// ret[3] and ret[5] start empty and are set only from still. parkAccOff can only be
			// true when accOpen is clear, so a "1" in ret[5] always comes with an empty ret[2].
			ret[3] = "";
			ret[5] = "";
			if (still) {
				ret[3] = "1";
				if (!accon && parkAccOff) {
					ret[5] = "1";
				}
			}
		}
		return ret;
	}

	/**
	 * When bit 7 is set, gpsAntennaNormal goes to normal. When it is clear, code 18 is raised with
	 * gpsAntennaUnvalid, so a status word of 0 always reports it.
	 */
	public static void parseGpsModuleStatus(Application app, int sStatus, List<String> normal, List<String> alarm) {
		int temp = (sStatus >> 7) & 1;
		if (temp<=0) {
			//alarm type 18
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_GPS_SIGNAL_LOSS, normal, alarm, app.getString(R.string.gpsAntennaUnvalid));
		} else {
			normal.add(app.getString(R.string.gpsAntennaNormal));
		}
	}

	/**
	 * Bits 8 and 9 hold the first disk's state, and bit 28 says whether a second disk's state is
	 * present in bits 29 and 30. With two disks, state 0 or 2 is an alarm only when neither disk
	 * is in state 1. For example, states 1 and 0 put both texts in normal, while states 0 and 2
	 * raise codes 39 and 40. With one disk, the plain disk label is used and states 0 and 2 always
	 * raise 39.
	 */
	public static void parseDiskStatus(Application app, int sStatus, List<String> normal, List<String> alarm) {
		int disk1Status = (sStatus >> 8) & 3;
		int disk2Valid  = (sStatus >> 28) & 1;
		if(disk2Valid > 0){
			int disk2Status = (sStatus >> 29) & 3;
			boolean diskAlarm = false;
			// diskAlarm stays false as soon as either disk reports state 1, which keeps the other
			// disk's 0 or 2 in the normal list.
			if (disk1Status != 1 && disk2Status != 1) {
				diskAlarm = true;
			}
			String diskInfo = getDiskStatus(app, disk1Status, app.getString(R.string.disk1), diskAlarm);
			if (getDiskAlarm(disk1Status, diskAlarm)) {
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_DISK1_NO_EXIST, normal, alarm, diskInfo);
			} else {
				normal.add(diskInfo);
			}
			diskInfo = getDiskStatus(app, disk2Status, app.getString(R.string.disk2), diskAlarm);
			if (getDiskAlarm(disk2Status, diskAlarm)) {
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_DISK2_NO_EXIST, normal, alarm, diskInfo);
			} else {
				normal.add(diskInfo);
			}
		}else{
			// With a single disk, isAlarm is forced to true, so getDiskAlarm depends on the state
			// alone.
			String diskInfo = getDiskStatus(app, disk1Status, app.getString(R.string.disk), true);
			if (getDiskAlarm(disk1Status, true)) {
				insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_DISK1_NO_EXIST, normal, alarm, diskInfo);
			} else {
				normal.add(diskInfo);
			}
		}
	}

	/**
	 * Bits 20 to 27 map in order to codes 19 to 26. For example, 0x00300000 sets bits 20 and 21
	 * and raises IO_1 and IO_2.
	 */
	public static void parseIoStatus(Application app, int sStatus, List<String> normal, List<String> alarm) {
		if ((sStatus >> 20 & 1) > 0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_IO_1, normal, alarm, app.getString(R.string.status1IO1Alarm));
		}
		if ((sStatus >> 21 & 1) > 0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_IO_2, normal, alarm, app.getString(R.string.status1IO2Alarm));
		}
		if ((sStatus >> 22 & 1) > 0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_IO_3, normal, alarm, app.getString(R.string.status1IO3Alarm));
		}
		if ((sStatus >> 23 & 1) > 0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_IO_4, normal, alarm, app.getString(R.string.status1IO4Alarm));
		}
		if ((sStatus >> 24 & 1) > 0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_IO_5, normal, alarm, app.getString(R.string.status1IO5Alarm));
		}
		if ((sStatus >> 25 & 1) > 0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_IO_6, normal, alarm, app.getString(R.string.status1IO6Alarm));
		}
		if ((sStatus >> 26 & 1) > 0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_IO_7, normal, alarm, app.getString(R.string.status1IO7Alarm));
		}
		if ((sStatus >> 27 & 1) > 0) {
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_IO_8, normal, alarm, app.getString(R.string.status1IO8Alarm));
		}
	}

	/**
	 * Bits 10 to 12 give a value from 0 to 7, and 1 and 2 share netPoor. Only 6 goes to the alarm
	 * list, as plain text with no code. For example, status1 0x0C00 gives 3 and netNormal.
	 */
	public static void parse3GModuleStatus(Application app, int status1, List<String> normal, List<String> alarm) {
		int temp = (status1 >> 10) & 7;
		if (temp == 0) {
			normal.add(app.getString(R.string.netSimNoExist));
		} else if (temp == 1) {
			normal.add(app.getString(R.string.netPoor));
		} else if(temp == 2) {
			normal.add(app.getString(R.string.netPoor));
		} else if(temp == 3) {
			normal.add(app.getString(R.string.netNormal));
		} else if(temp == 4) {
			normal.add(app.getString(R.string.netGood));
		} else if(temp == 5) {
			normal.add(app.getString(R.string.netExcellent));
		}else if(temp == 6){
			alarm.add(app.getString(R.string.netNoExist));
		}else if(temp == 7){
			normal.add(app.getString(R.string.netClose));
		}
	}

	/**
	 * Bits 0 to 7 each add one fence text straight to alarm without a code, so none of them can be
	 * shielded.
	 */
	public static void parseMapFenceStatus(Application app, int sStatus, List<String> alarm) {
		int temp = (sStatus >> 0) & 1;
		if(temp > 0){
			alarm.add(app.getString(R.string.alarm_fence_in)); // 进入区域
		}
		if((sStatus >> 1 & 1) > 0){
			alarm.add(app.getString(R.string.alarm_fence_out)); // 离开区域			
		}
		if((sStatus >> 2 & 1) > 0){
			alarm.add(app.getString(R.string.alarm_fence_in_overspeed)); // 进区域超速
		}
		if((sStatus >> 3 & 1) > 0){
			alarm.add(app.getString(R.string.alarm_fence_out_overspeed)); // 出区域超速
		}
		if((sStatus >> 4 & 1) > 0){
			alarm.add(app.getString(R.string.alarm_fence_in_lowspeed)); // 进区域低速
		}
		if((sStatus >> 5 & 1) > 0){
			alarm.add(app.getString(R.string.alarm_fence_out_lowspeed)); // 出区域低速
		}
		if((sStatus >> 6 & 1) > 0){
			alarm.add(app.getString(R.string.alarm_fence_in_stop)); // 进区域停车
		}
		if((sStatus >> 7 & 1) > 0){
			alarm.add(app.getString(R.string.alarm_fence_out_stop)); // 出区域停车
		}
	}

	/**
	 * Bits 25 to 30 of status2 raise codes 300 to 305 in order through insertAlarmStatus. The
	 * lower bits are left to the other status2 readers.
	 */
	public static void parseStatus2PlatformFenceAlarm(Application app, int sStatus, List<String> normal, List<String> alarm) {
		int temp = (sStatus >> 25) & 1;
		if(temp > 0){
			//alarm type 300
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_CMS_AREA_OVERSPEED, normal, alarm, app.getString(R.string.status2PlatformFenceOverspeed));
		}
		if((sStatus >> 26 & 1) > 0){
			//alarm type 301
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_CMS_AREA_LOWSPEED, normal, alarm, app.getString(R.string.status2PlatformFenceLowspeed));
		}
		if((sStatus >> 27 & 1) > 0){
			//alarm type 302
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_CMS_AREA_INOUT, normal, alarm, app.getString(R.string.status2PlatformGoinFence));
		}
		if((sStatus >> 28 & 1) > 0){
			//alarm type 303
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_CMS_LINE_INOUT, normal, alarm, app.getString(R.string.status2LineOffset));
		}
		if((sStatus >> 29 & 1) > 0){
			//alarm type 304
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_CMS_OVERSPEED, normal, alarm, app.getString(R.string.status2PlatformperiodOverspeed));
		}
		if((sStatus >> 30 & 1) > 0){
			//alarm type 305
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_CMS_LOWSPEED, normal, alarm, app.getString(R.string.status2PlatformperiodLowspeed));
		}
	}

	/**
	 * Bit 9 takes priority over bit 8. The day and month entries test the same two bits, so a call
	 * adds either nothing or two entries. Bit 9 set gives both over texts, and bit 8 alone gives
	 * both remind texts.
	 */
	public static void parseFlowStatus(Application app, int sStatus, List<String> alarm) {
		int temp1 = (sStatus >> 9) & 1;
		int temp2 = (sStatus >> 8) & 1;
		if(temp1 > 0){
			alarm.add(app.getString(R.string.alarm_flow_day_over)); // 日流量超限
		}
		else if(temp2 > 0){
			alarm.add(app.getString(R.string.alarm_flow_day_remind)); // 日流量预警
		}
		if(temp1 > 0){
			alarm.add(app.getString(R.string.alarm_flow_month_over)); // 月流量超限
		}
		else if(temp2 > 0){
			alarm.add(app.getString(R.string.alarm_flow_month_remind)); // 月流量预警
		}
	}

	// 视频
	public static void parseVidioStandardStatus(Application app, int sStatus, List<String> normal, List<String> alarm) {
		// Bits 0 and 1 raise codes 4 and 5 and can be shielded. Bits 2 to 5 add plain alarm text
		// that cannot be shielded.
		if((sStatus >> 0 & 1) > 0){
			//alarm type 4
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_VIDEO_LOST, normal, alarm, app.getString(R.string.status2VidioLost));
		}	
		if((sStatus >> 1 & 1) > 0){
			//alarm type 5
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_VIDEO_MASK, normal, alarm, app.getString(R.string.status2VidioShelter));
		}
		if((sStatus >> 2 & 1) > 0){
			alarm.add(app.getString(R.string.status2StorageFault));
		}
		if((sStatus >> 3 & 1) > 0){
			alarm.add(app.getString(R.string.status2OtherDevFault));
		}
		if((sStatus >> 4 & 1) > 0){
			alarm.add(app.getString(R.string.status2AbnormalDrivingBehavior));
		}
		if((sStatus >> 5 & 1) > 0){
			alarm.add(app.getString(R.string.status2AlarmRecordStorage));
		}
	}

	/**
	 * Bits 28 and 29 of status3 choose the GPS, base station or WIFI position text for 0, 1 and 2.
	 * A value of 3 adds nothing.
	 */
	public static void parseGpsPositionType(Application app, int sStatus, List<String> normal, List<String> alarm) {
		int temp = (sStatus >> 28) & 3;
		if(temp == 0){
			normal.add(app.getString(R.string.status3GPSPosition));
		}else if(temp == 1){
			normal.add(app.getString(R.string.status3BaseStationPosition));
		}else if(temp == 2){
			normal.add(app.getString(R.string.status3WIFIPosition)); 
		}
	}

	/**
	 * Only the low three bits are read. Value 2 adds the status4 position text, and every other
	 * value adds nothing.
	 */
	public static void parsePositionType(Application app, int sStatus, List<String> normal, List<String> alarm) {
		int temp = (sStatus >> 0) & 7;
		if(temp == 2){
			normal.add(app.getString(R.string.status4PositionBaiduCoordinate));
		}
	}
	/**
	 * For each i below ch, bit i adds the video-loss text of channel i+1. Texts exist for channels
	 * 1 to 8 only, so a larger ch tests more bits but adds nothing for them. A ch of 0 or less
	 * adds nothing.
	 */
	public static void parseChannelVideoLossStatus(Application app, int sStatus, List<String> normal, List<String> alarm, int ch) {
		for(int i = 0; i < ch; i++){
			if((sStatus >> i & 1) > 0){
				switch(i){
					case 0:
						normal.add(app.getString(R.string.status3Channel1VideoLossStatus));
						break;
					case 1:
						normal.add(app.getString(R.string.status3Channel2VideoLossStatus));
						break;
					case 2:
						normal.add(app.getString(R.string.status3Channel3VideoLossStatus));
						break;
					case 3:
						normal.add(app.getString(R.string.status3Channel4VideoLossStatus));
						break;
					case 4:
						normal.add(app.getString(R.string.status3Channel5VideoLossStatus));
						break;
					case 5:
						normal.add(app.getString(R.string.status3Channel6VideoLossStatus));
						break;
					case 6:
						normal.add(app.getString(R.string.status3Channel7VideoLossStatus));
						break;
					case 7:
						normal.add(app.getString(R.string.status3Channel8VideoLossStatus));
						break;
				}
			}
		}
	}

	/**
	 * This is the same per-channel walk shifted by 8, so bits 8 to 15 map to the record texts of
	 * channels 1 to 8. For example, ch 4 with status3 0x0300 adds channels 1 and 2.
	 */
	public static void parseChannelRecordStatus(Application app, int sStatus, List<String> normal, List<String> alarm, int ch) {
		for(int i = 0; i < ch; i ++){
			if((sStatus >> (i + 8) & 1) > 0){
				switch(i){
					case 0:
						normal.add(app.getString(R.string.status3Channel1RecordStatus));
						break;
					case 1:
						normal.add(app.getString(R.string.status3Channel2RecordStatus));
						break;
					case 2:
						normal.add(app.getString(R.string.status3Channel3RecordStatus));
						break;
					case 3:
						normal.add(app.getString(R.string.status3Channel4RecordStatus));
						break;
					case 4:
						normal.add(app.getString(R.string.status3Channel5RecordStatus));
						break;
					case 5:
						normal.add(app.getString(R.string.status3Channel6RecordStatus));
						break;
					case 6:
						normal.add(app.getString(R.string.status3Channel7RecordStatus));
						break;
					case 7:
						normal.add(app.getString(R.string.status3Channel8RecordStatus));
						break;
				}
			}
		}
	}

	/**
	 * Bits 16 to 19 of status3 raise IO_9 to IO_12, that is codes 41 to 44, and each can be
	 * shielded.
	 */
	public static void parseIOInput9to16Statues(Application app, int sStatus, List<String> normal, List<String> alarm) {
		if((sStatus >> 16 & 1) > 0){
			//alarm type 41
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_IO_9, normal, alarm, app.getString(R.string.status3IO9Alarm));
		}
		if((sStatus >> 17 & 1) > 0){
			//alarm type 42
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_IO_10, normal, alarm, app.getString(R.string.status3IO10Alarm));
		}
		if((sStatus >> 18 & 1) > 0){
			//alarm type 43
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_IO_11, normal, alarm, app.getString(R.string.status3IO11Alarm));
		}
		if((sStatus >> 19 & 1) > 0){
			//alarm type 44
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_IO_12, normal, alarm, app.getString(R.string.status3IO12Alarm));
		}
	}

	/**
	 * Bits 24 to 27 add output texts to normal only and are never alarms.
	 */
	public static void parseIOOutput1to4Statues(Application app, int status, List<String> normal, List<String> alarm) {
		if((status >> 24 & 1) > 0){
			normal.add(app.getString(R.string.status3IO1OutAlarm));
		}
		if((status >> 25 & 1) > 0){
			normal.add(app.getString(R.string.status3IO2OutAlarm));
		}
		if((status >> 26 & 1) > 0){
			normal.add(app.getString(R.string.status3IO3OutAlarm));
		}
		if((status >> 27 & 1) > 0){
			normal.add(app.getString(R.string.status3IO4OutAlarm));
		}
	}

	/**
	 * This walks status4 bits 3 to 31, each bit raising the code noted in its branch. Bits 19, 30
	 * and 31 instead add plain alarm text with no code. Bits 0 to 2 are not read here.
	 */
	public static void parseStatus4AlarmType(Application app, int sStatus, List<String> normal, List<String> alarm) {
		if((sStatus >> 3 & 1) > 0){
			//alarm type 2
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_URGENCY_BUTTON, normal, alarm, app.getString(R.string.status4AlarmUrgent));
		}
		if((sStatus >> 4 & 1) > 0){
			//alarm type 200
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_AREA_OVERSPEED, normal, alarm, app.getString(R.string.status4FenceOverSpeed));
		}
		if((sStatus >> 5 & 1) > 0){
			//alarm type 49
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_FATIGUE, normal, alarm, app.getString(R.string.status4TiredDriving));
		}
		if((sStatus >> 6 & 1) > 0){
			//alarm type 201
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_WARNING, normal, alarm, app.getString(R.string.status4AlarmEarlyWarning));
		}
		if((sStatus >> 7 & 1) > 0){
			//alarm type 202
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_GNSS_MOD_ERR, normal, alarm, app.getString(R.string.status4GNSSModuleFailure));
		}
		if((sStatus >> 8 & 1) > 0){
			//alarm type 203
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_GNSS_WIRE_MISS, normal, alarm, app.getString(R.string.status4GNSSAntennaCut));
		}
		if((sStatus >> 9 & 1) > 0){
			//alarm type 204
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_GNSS_WIRE_SHORTAGE, normal, alarm, app.getString(R.string.status4GNSSAntennaShortCircuit));
		}
		if((sStatus >> 10 & 1) > 0){
			//alarm type 207
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_LCD_ERR, normal, alarm, app.getString(R.string.status4TerminalLCDFailure));
		}
		if((sStatus >> 11 & 1) > 0){
			//alarm type 208
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_TTS_MOD_ERR, normal, alarm, app.getString(R.string.status4TTSFailure));
		}
		if((sStatus >> 12 & 1) > 0){
			//alarm type 209
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_CAMERA__ERR, normal, alarm, app.getString(R.string.status4CameraFailure));
		}
		if((sStatus >> 13 & 1) > 0){
			//alarm type 210
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_DIRVE_TIMEOUT, normal, alarm, app.getString(R.string.status4TheDayDrivingOvertime));
		}
		if((sStatus >> 14 & 1) > 0){
			//alarm type 14
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_PARK_TOO_LONG, normal, alarm, app.getString(R.string.status4OvertimeParking));
		}
		if((sStatus >> 15 & 1) > 0){
			//alarm type 211
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_AREA_INOUT, normal, alarm, app.getString(R.string.status4GoinFence));
		}
		if((sStatus >> 16 & 1) > 0){
			//alarm type 212
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_LINE_INOUT, normal, alarm, app.getString(R.string.status4GoinLoad));
		}
		if((sStatus >> 17 & 1) > 0){
			//alarm type 213
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_LINE_DRIVE_TIME, normal, alarm, app.getString(R.string.status4TheLoadInsufficientOrLong));
		}
		if((sStatus >> 18 & 1) > 0){
			//alarm type 214
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_LINE_DEVIATE, normal, alarm, app.getString(R.string.status4AlarmRouteDeviation));
		}
		if((sStatus >> 19 & 1) > 0){
			alarm.add(app.getString(R.string.status4VehicleVSSFailure));
		}
		if((sStatus >> 20 & 1) > 0){
			//alarm type 216
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_OIL_ABNORMAL, normal, alarm, app.getString(R.string.status4VehicleAbnormalOil));
		}
		if((sStatus >> 21 & 1) > 0){
			//alarm type 217
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_STOLEN, normal, alarm, app.getString(R.string.status4VehicleStolen));
		}
		if((sStatus >> 22 & 1) > 0){
			//alarm type 8
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_FIRE_LOWLESS, normal, alarm, app.getString(R.string.status4IllegalIgnitionOfVehicles));
		}
		if((sStatus >> 23 & 1) > 0){
			//alarm type 218
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_MOVE_LAWLESS, normal, alarm, app.getString(R.string.status4IllegalDisplacementOfVehicles));
		}
		if((sStatus >> 24 & 1) > 0){
			//alarm type 3
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_COLLISION, normal, alarm, app.getString(R.string.status4CollisionRolloverAlarm));
		}
		if((sStatus >> 25 & 1) > 0){
			//alarm type 307
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_CMS_PARK_TOO_LONG, normal, alarm, app.getString(R.string.status4PlatformOvertimeParking));
		}
		if((sStatus >> 26 & 1) > 0){
			//alarm type 308
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_CMS_AREA_POINT, normal, alarm, app.getString(R.string.status4KeyPointNotReachedAlarm));
		}
		if((sStatus >> 27 & 1) > 0){
			//alarm type 309
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_CMS_LINE_OVERSPEED, normal, alarm, app.getString(R.string.status4LineSpeedAlarm));
		}
		if((sStatus >> 28 & 1) > 0){
			//alarm type 310
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_CMS_LINE_LOWSPEED, normal, alarm, app.getString(R.string.status4LineLowSpeedAlarm));
		}
		if((sStatus >> 29 & 1) > 0){
			//alarm type 311
			insertAlarmStatus((GViewerApp)app, GPS_ALARM_TYPE_CMS_ROAD_LVL_OVERSPEED, normal, alarm, app.getString(R.string.status4RoadSpeedAlarm));
		}
		if((sStatus >> 30 & 1) > 0){
			alarm.add(app.getString(R.string.status4PlatformOutFenceAlarm));
		}
		if((sStatus >> 31 & 1) > 0){
			alarm.add(app.getString(R.string.status4PlatformKeyPointsDoNotLeaveAlarm));
		}
	}

	/**
	 * This returns a drawable id. For a non-devType-3 device with webImage set, it returns a state
	 * code instead. Other types run both status parsers and pick a row: 3 for GPS invalid, 2 for
	 * any alarm, 4 or 5 when still, 0 when moving, and 1 when offline, isMaturity or without a
	 * status. That row and a direction column index the icon's table.
	 */
	public static Integer parseStatusImage(Application app, Integer devType, DeviceStatusInfo status, Integer icon, boolean showDirection, boolean webImage, Integer ch) {
		// direction starts at 2, the third column. That column is used whenever showDirection is
		// false or no status is parsed.
		Integer image = 0, direction = 2;
		int devImage;
		// devType 3 is handled apart. No status bits are parsed, and a dvr drawable is returned
		// directly whatever icon, showDirection or webImage say.
		if (devType == 3) {
			if (status != null && status.getOnline() != null && status.getOnline()>0) {
				// isMaturity takes precedence over online, so a mature online device still gets
				// dvr_offline.
				if (status.getIsMaturity()) {
					image = R.drawable.dvr_offline;
				} else {
					image = R.drawable.dvr_online;
				}
			} else {
				image = R.drawable.dvr_offline;
			}
		} else {
			// A null icon falls back to 1, the same table the final else uses for unlisted values.
			if (icon==null) {
				icon = 1;
			}			
			if (status != null && !status.getIsMaturity()) {
				// Both parsers run before the online check. Their results are read only when the
				// device is online.
				String[] retSB = parseStatusInfoSB(app, status.getSensor1(), status.getSensor2(), status.getSensor3(), status.getSensor4(), status.getExtraFlag());
				String[] ret = parseStatusInfo(app, status.getStatus1(), status.getStatus2(), status.getStatus3(), status.getStatus4(), status.getParkTime(), status.getSpeed(), status.isGpsDevice(), ch);
				if (status.getOnline() != null && status.getOnline()>0) {
					// GPS invalid is tested first, so an invalid fix shows the nogps row even when
					// alarms are present. Alarms from either parser come next.
					if (ret[4].length() > 0) {
						// ret[4]: gpsUnvalid
						image = 3;
						// devImage holds a separate state code: 2 for nogps, 3 for alarm, 9 and 10
						// for the two still rows, 0 for moving and 1 for offline. With webImage it
						// is returned as is, and otherwise the table lookup overwrites it.
						devImage = 2;
					} else if (ret[0].length() > 0 || retSB[0].length() > 0) {
						// ret[0]: alarm
						// retSB[0]: alarm
						image = 2;
						devImage = 3;
					} else {
						boolean accon = false;
						if (ret[2].equals("1")) {
							accon = true;
						}
						boolean still = false;
						if (ret[3].equals("1")) {
							still = true;
						}
						boolean parkAccOff = false;
						if (ret[5].equals("1")) {
							parkAccOff = true;
						}
						if (still) {
							// ret[5] is "1" only when accOpen is clear, so every still device with
							// accOpen takes row 4 and the rest take row 5.
							if (accon && !parkAccOff) {
								image =  4;
								devImage = 9;
							} else {
								image =  5;
								devImage = 10;
							}
						} else {
							image = 0;
							devImage = 0;
						}
					}
				} 
				else
				{
					image = 1;
					devImage = 1;
				}
				
				if (showDirection) {
					 // getDirection returns 0 to 7, matching the eight columns of every table.
					 direction = getDirection(status.getHuangXiang());
				}
			} else {
				image = 1;
				devImage = 1;
			}
			// With webImage set, the table lookup is skipped and the state code from above is
			// returned instead of a drawable.
			if (!webImage){
    		    if (icon == 1) {
    		        devImage = dev_1_image[image][direction];
    		    } else if (icon == 2) {
                    devImage = dev_2_image[image][direction];
                } else if (icon == 3) {
                    devImage = dev_3_image[image][direction];
                } else if (icon == 4) {
                    devImage = dev_4_image[image][direction];
                } else if (icon == 5) {
                    devImage = dev_5_image[image][direction];
                } else if (icon == 6) {
                    devImage = dev_6_image[image][direction];
                } else if (icon == 7) {
                    devImage = dev_7_image[image][direction];
                } else if (icon == 8) {
                    devImage = dev_8_image[image][direction];
                } else if (icon == 9) {
                    devImage = dev_9_image[image][direction];
                } else if (icon == 10) {
                    devImage = dev_10_image[image][direction];
                } else if (icon == 17) {
                    devImage = dev_17_image[image][direction];
                } else if (icon == 18) {
                    devImage = dev_18_image[image][direction];
                } else if (icon == 19) {
                    devImage = dev_19_image[image][direction];
                } else if (icon == 25) {
					devImage = dev_25_image[image][direction];
                } else {
                    // Any icon value not listed, such as 11 or 20, uses dev_1_image.
                    devImage = dev_1_image[image][direction];
                }    		 
			}
			
			return devImage;
		}
		// This is reached only for devType 3, so image holds a dvr drawable here.
		return image;
	}

	/**
	 * This unpacks the type, status and channel count from a VehicleInfo. getChnCount becomes ch,
	 * which parseStatusInfo unboxes whenever status1 is present.
	 */
	public static Integer parseStatusImage(Application app, VehicleInfo vehicle, Integer icon, boolean showDirection, boolean webImage) {
		return parseStatusImage(app, vehicle.getDevType(), vehicle.getStatus(), icon, showDirection, webImage, vehicle.getChnCount());
	}
	
	/**
	 * A code that checkAlarmShield reports as shielded keeps its text but is listed as normal.
	 * Every coded alarm in this class passes through here. For that reason the callers cast
	 * Application to GViewerApp and need a GViewerApp instance at run time.
	 */
	public static void insertAlarmStatus(GViewerApp app, int nAlarmType, List<String> normalStatus, List<String> alarmStatus, String status) {
		if (app.checkAlarmShield(nAlarmType))
			normalStatus.add(status);
		else
			alarmStatus.add(status);
	}
	
	/**
	 * This maps an alarm code to display text. Paired codes combine one label with
	 * alarm_info_start or alarm_info_end, single codes use one string, and a code without a case
	 * gives an empty string. alarmtype is unboxed by the switch, so null throws. Codes that share
	 * a value, such as 3 or 0x71, get the text of the one case written for that value.
	 */
	public static String getAlarmInfo(Application app, Integer alarmtype) {
		String AlarmInfo;
		switch(alarmtype)
		{
			case GPS_ALARM_TYPE_URGENCY_BUTTON:
				AlarmInfo = app.getString(R.string.status4AlarmUrgent) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_URGENCY_BUTTON:
				AlarmInfo = app.getString(R.string.status4AlarmUrgent) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_SHAKE:
				AlarmInfo = app.getString(R.string.alarm_info_vibration_alarm) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_SHAKE:
				AlarmInfo = app.getString(R.string.alarm_info_vibration_alarm) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_VIDEO_LOST:
				AlarmInfo = app.getString(R.string.status2VidioLost) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_VIDEO_MASK:
				AlarmInfo = app.getString(R.string.status2VidioShelter) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_VIDEO_MASK:
				AlarmInfo = app.getString(R.string.status2VidioShelter) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_DOOR_OPEN_LAWLESS:
				AlarmInfo = app.getString(R.string.alarm_info_open_alarm) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_DOOR_OPEN_LAWLESS:
				AlarmInfo = app.getString(R.string.alarm_info_open_alarm) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_WRONG_PWD:
				AlarmInfo = app.getString(R.string.alarm_info_wrong_password) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_WRONG_PWD:
				AlarmInfo = app.getString(R.string.alarm_info_wrong_password) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_FIRE_LOWLESS:
				AlarmInfo = app.getString(R.string.status4IllegalIgnitionOfVehicles) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_FIRE_LOWLESS:
				AlarmInfo = app.getString(R.string.status4IllegalIgnitionOfVehicles) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_TEMPERATOR:
				AlarmInfo = app.getString(R.string.alarm_info_temperator) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_TEMPERATOR:
				AlarmInfo = app.getString(R.string.alarm_info_temperator) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_END_DISK_ERROR:
				AlarmInfo = app.getString(R.string.alarm_info_disk_error) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_DISK_ERROR:
				AlarmInfo = app.getString(R.string.alarm_info_disk_error) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_OVERSPEED:
				AlarmInfo = app.getString(R.string.overSpeed) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_OVERSPEED:
				AlarmInfo = app.getString(R.string.overSpeed) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_BEYOND_BOUNDS:
				AlarmInfo = app.getString(R.string.alarm_info_beyond_bounds) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_BEYOND_BOUNDS:
				AlarmInfo = app.getString(R.string.alarm_info_beyond_bounds) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_DOOR_ABNORMAL:
				AlarmInfo = app.getString(R.string.alarm_info_door_abnormal) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_DOOR_ABNORMAL:
				AlarmInfo = app.getString(R.string.alarm_info_door_abnormal) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_PARK_TOO_LONG:
				AlarmInfo = app.getString(R.string.alarm_info_park_too_long) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_PARK_TOO_LONG:
				AlarmInfo = app.getString(R.string.alarm_info_park_too_long) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_MOTION:
				AlarmInfo = app.getString(R.string.alarm_info_motion) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_MOTION:
				AlarmInfo = app.getString(R.string.alarm_info_motion) + app.getString(R.string.alarm_info_start);
				break;
			// ACC_ON and ACC_OFF reuse the accOpen and accClose status texts without any suffix.
			case GPS_ALARM_TYPE_ACC_ON:
				AlarmInfo = app.getString(R.string.accOpen);
				break;
			case GPS_ALARM_TYPE_ACC_OFF:
				AlarmInfo = app.getString(R.string.accClose);
				break;
			case GPS_ALARM_TYPE_DEV_ONLINE:
				AlarmInfo = app.getString(R.string.alarm_info_dev_online);
				break;
			case GPS_ALARM_TYPE_DEV_DISONLINE:
				AlarmInfo = app.getString(R.string.alarm_info_dev_offline);
				break;  
			case GPS_ALARM_TYPE_GPS_SIGNAL_LOSS:
				AlarmInfo = app.getString(R.string.gpsAntennaUnvalid) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_GPS_SIGNAL_LOSS:
				AlarmInfo = app.getString(R.string.gpsAntennaUnvalid) + app.getString(R.string.alarm_info_end);
				break;            
			case GPS_ALARM_TYPE_IO_1:
				AlarmInfo = app.getString(R.string.status1IO1Alarm) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_IO_1:
				AlarmInfo = app.getString(R.string.status1IO1Alarm) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_IO_2:
				AlarmInfo = app.getString(R.string.status1IO2Alarm) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_IO_2:
				AlarmInfo = app.getString(R.string.status1IO2Alarm) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_IO_3:
				AlarmInfo = app.getString(R.string.status1IO3Alarm) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_IO_3:
				AlarmInfo = app.getString(R.string.status1IO3Alarm) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_IO_4:
				AlarmInfo = app.getString(R.string.status1IO4Alarm) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_IO_4:
				AlarmInfo = app.getString(R.string.status1IO4Alarm) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_IO_5:
				AlarmInfo = app.getString(R.string.status1IO5Alarm) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_IO_5:
				AlarmInfo = app.getString(R.string.status1IO5Alarm) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_IO_6:
				AlarmInfo = app.getString(R.string.status1IO6Alarm) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_IO_6:
				AlarmInfo = app.getString(R.string.status1IO6Alarm) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_IO_7:
				AlarmInfo = app.getString(R.string.status1IO7Alarm) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_IO_7:
				AlarmInfo = app.getString(R.string.status1IO7Alarm) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_IO_8:
				AlarmInfo = app.getString(R.string.status1IO8Alarm) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_IO_8:
				AlarmInfo = app.getString(R.string.status1IO8Alarm) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_IN_FENCE:
				AlarmInfo = app.getString(R.string.alarm_info_in_fence) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_IN_FENCE:
				AlarmInfo = app.getString(R.string.alarm_info_in_fence) + app.getString(R.string.alarm_info_end);
				break;	
			case GPS_ALARM_TYPE_OUT_FENCE:
				AlarmInfo = app.getString(R.string.alarm_info_out_fence) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_OUT_FENCE:
				AlarmInfo = app.getString(R.string.alarm_info_out_fence) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_IN_FENCE_OVER_SPEED:
				AlarmInfo = app.getString(R.string.alarm_info_in_fence_over_speed) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_IN_FENCE_OVER_SPEED:
				AlarmInfo = app.getString(R.string.alarm_info_in_fence_over_speed) + app.getString(R.string.alarm_info_end);
				break;	
			case GPS_ALARM_TYPE_OUT_FENCE_OVER_SPEED:
				AlarmInfo = app.getString(R.string.alarm_info_out_fence_over_speed) + app.getString(R.string.alarm_info_start);
				break;	
			case GPS_ALARM_TYPE_END_OUT_FENCE_OVER_SPEED:
				AlarmInfo = app.getString(R.string.alarm_info_out_fence_over_speed) + app.getString(R.string.alarm_info_end);
				break;	
			case GPS_ALARM_TYPE_IN_FENCE_LOW_SPEED:
				AlarmInfo = app.getString(R.string.alarm_info_in_fence_low_speed) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_IN_FENCE_LOW_SPEED:
				AlarmInfo = app.getString(R.string.alarm_info_in_fence_low_speed) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_OUT_FENCE_LOW_SPEED:
				AlarmInfo = app.getString(R.string.alarm_info_out_fence_low_speed) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_OUT_FENCE_LOW_SPEED:
				AlarmInfo = app.getString(R.string.alarm_info_out_fence_low_speed) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_IN_FENCE_STOP:
				AlarmInfo = app.getString(R.string.alarm_info_in_fence_stop) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_IN_FENCE_STOP:
				AlarmInfo = app.getString(R.string.alarm_info_in_fence_stop) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_OUT_FENCE_STOP:
				AlarmInfo = app.getString(R.string.alarm_info_out_fence_stop) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_END_OUT_FENCE_STOP:
				AlarmInfo = app.getString(R.string.alarm_info_out_fence_stop) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_FIRE:
				AlarmInfo = app.getString(R.string.alarm_info_fire);
				break;
			case GPS_ALARM_TYPE_PANIC:
				AlarmInfo = app.getString(R.string.alarm_info_panic);
				break;
			case GPS_ALARM_TYPE_TASK_FINISHED:
				AlarmInfo = app.getString(R.string.alarm_info_task_finished);
				break;
			case GPS_ALARM_TYPE_IMAGE_UPLOAD:
				AlarmInfo = app.getString(R.string.alarm_info_image_upload);
				break;
			// The two disk codes use the diskNoExist text with the disk1 or disk2 label and no
			// start or end suffix.
			case GPS_ALARM_TYPE_DISK1_NO_EXIST:
				AlarmInfo = app.getString(R.string.disk1) + app.getString(R.string.diskNoExist);
				break;
			case GPS_ALARM_TYPE_DISK2_NO_EXIST:
				AlarmInfo = app.getString(R.string.disk2) + app.getString(R.string.diskNoExist);
				break;
			case GPS_ALARM_TYPE_IO_9:
				AlarmInfo = app.getString(R.string.status3IO9Alarm);
				break;
			case GPS_ALARM_TYPE_IO_10:
				AlarmInfo = app.getString(R.string.status3IO10Alarm);
				break;
			case GPS_ALARM_TYPE_IO_11:
				AlarmInfo = app.getString(R.string.status3IO11Alarm);
				break;
			case GPS_ALARM_TYPE_IO_12:
				AlarmInfo = app.getString(R.string.status3IO12Alarm);
				break;
			case GPS_ALARM_TYPE_GPS_UNENABLE:
				AlarmInfo = app.getString(R.string.gpsUnvalid) + app.getString(R.string.alarm_info_start);
				break;
			// The end text uses alarm_info_gps_invalid, while the start text above uses
			// gpsUnvalid.
			case GPS_ALARM_TYPE_END_GPS_UNENABLE:
				AlarmInfo = app.getString(R.string.alarm_info_gps_invalid) + app.getString(R.string.alarm_info_end);
				break;     
			// GPS_ALARM_TYPE_DATA has the same value 0x71, so a DATA code lands here as well.
			case GPS_ALARM_TYPE_USEDEFINE_CUSTOM:
				AlarmInfo = app.getString(R.string.alarm_info_userdefine_custom);
				break;
			case GPS_ALARM_TYPE_FATIGUE:
				AlarmInfo = app.getString(R.string.status4TiredDriving);
				break;
			case GPS_ALARM_TYPE_CMS_ABNORMAL_POSITION:
				AlarmInfo = app.getString(R.string.alarm_info_gps_abnormal_platform);
				break;
			// Platform code 300 and device code 200 share one text through the fall-through.
			case GPS_ALARM_TYPE_CMS_AREA_OVERSPEED:
			case GPS_ALARM_TYPE_AREA_OVERSPEED:
				AlarmInfo = app.getString(R.string.alarm_info_area_overSpeed_platform);
				break;
			case GPS_ALARM_TYPE_CMS_AREA_LOWSPEED:
				AlarmInfo = app.getString(R.string.alarm_info_time_lowSpeed_platform);
				break;
			case GPS_ALARM_TYPE_CMS_FATIGUE:
				AlarmInfo = app.getString(R.string.alarm_info_fatigue_driver_platform);
				break;
			case GPS_ALARM_TYPE_CMS_PARK_TOO_LONG:
				AlarmInfo = app.getString(R.string.alarm_info_timeOut_park_platform);
				break;
			case GPS_ALARM_TYPE_CMS_AREA_POINT:
				AlarmInfo = app.getString(R.string.alarm_info_key_point_platform);
				break;
			case GPS_ALARM_TYPE_CMS_LINE_OVERSPEED:
				AlarmInfo = app.getString(R.string.alarm_info_route_overSpeed_platform);
				break;
			case GPS_ALARM_TYPE_CMS_LINE_LOWSPEED:
				AlarmInfo = app.getString(R.string.alarm_info_route_lowSpeed_platform);
				break;
			case GPS_ALARM_TYPE_CMS_ROAD_LVL_OVERSPEED:
				AlarmInfo = app.getString(R.string.alarm_info_road_grade_overSpeed_platform);
				break;
			case GPS_ALARM_TYPE_GATHERING:
				AlarmInfo = app.getString(R.string.alarm_info_gathering);
				break;
			case GPS_ALARM_TYPE_END_HDD_HIGH_TEMPERATURE:
				AlarmInfo = app.getString(R.string.alarm_info_hdd_high_temperature) + app.getString(R.string.alarm_info_end);
				break;
			case GPS_ALARM_TYPE_HDD_HIGH_TEMPERATURE:
				AlarmInfo = app.getString(R.string.alarm_info_hdd_high_temperature) + app.getString(R.string.alarm_info_start);
				break;
			case GPS_ALARM_TYPE_NIGHT_DRIVING:
				AlarmInfo = app.getString(R.string.status1AtNight);
				break;
			case GPS_ALARM_TYPE_POWER_OFF:
				AlarmInfo = app.getString(R.string.alarm_info_power_failure);
				break;
			case GPS_ALARM_TYPE_VOLTAGE_LOW:
				AlarmInfo = app.getString(R.string.alarm_info_power_undervoltage);
				break;
			case GPS_ALARM_TYPE_TTS_MOD_ERR:
				AlarmInfo = app.getString(R.string.status4TTSFailure);
				break;
			case GPS_ALARM_TYPE_CAMERA__ERR:
				AlarmInfo = app.getString(R.string.status4CameraFailure);
				break;
			case GPS_ALARM_TYPE_WARNING:
				AlarmInfo = app.getString(R.string.status4AlarmEarlyWarning);
				break;
			case GPS_ALARM_TYPE_GNSS_MOD_ERR:
				AlarmInfo = app.getString(R.string.status4GNSSModuleFailure);
				break;
			case GPS_ALARM_TYPE_GNSS_WIRE_MISS:
				AlarmInfo = app.getString(R.string.status4GNSSAntennaCut);
				break;
			case GPS_ALARM_TYPE_GNSS_WIRE_SHORTAGE:
				AlarmInfo = app.getString(R.string.status4GNSSAntennaShortCircuit);
				break;
			case GPS_ALARM_TYPE_DEVICE_UNLOCKED:
				AlarmInfo = app.getString(R.string.alarm_info_dev_unlocked);
				break;
			case GPS_ALARM_TYPE_DEVICE_LOCKED:
				AlarmInfo = app.getString(R.string.alarm_info_dev_locked);
				break;
			case GPS_ALARM_TYPE_STOLEN:
				AlarmInfo = app.getString(R.string.status4VehicleStolen);
				break;
			case GPS_ALARM_TYPE_LINE_DEVIATE:
				AlarmInfo = app.getString(R.string.status4AlarmRouteDeviation);
				break;
			case GPS_ALARM_TYPE_OIL_ABNORMAL:
				AlarmInfo = app.getString(R.string.status4VehicleAbnormalOil);
				break;
			case GPS_ALARM_TYPE_VSS_ERR:
				AlarmInfo = app.getString(R.string.status4VehicleVSSFailure);
				break;
			case GPS_ALARM_TYPE_DIRVE_TIMEOUT:
				AlarmInfo = app.getString(R.string.status4TheDayDrivingOvertime);
				break;
			case GPS_ALARM_TYPE_AREA_INOUT:
				AlarmInfo = app.getString(R.string.status4GoinFence);
				break;
			case GPS_ALARM_TYPE_LINE_DRIVE_TIME:
				AlarmInfo = app.getString(R.string.status4TheLoadInsufficientOrLong);
				break;
			case GPS_ALARM_TYPE_LINE_INOUT:
				AlarmInfo = app.getString(R.string.status4GoinLoad);
				break;
			case GPS_ALARM_TYPE_MOVE_LAWLESS:
				AlarmInfo = app.getString(R.string.status4IllegalDisplacementOfVehicles);
				break;
			case GPS_ALARM_TYPE_PASSENGER_FORBID:
				AlarmInfo = app.getString(R.string.status3AlarmForbiddenPassengerCar);
				break;
			case GPS_ALARM_TYPE_MOUNTAIN_FORBID:
				AlarmInfo = app.getString(R.string.status3AlarmMountainBan);
				break;
			// Any code not listed, including every SB code and the GPS_ALARM_INFO_ values, gives
			// an empty string rather than null.
			default:
				AlarmInfo = "";
		}
		return AlarmInfo;
	}
}
