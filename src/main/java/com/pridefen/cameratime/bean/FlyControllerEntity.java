package com.pridefen.cameratime.bean;

/**
 * Telemetry holder with public mutable fields; nothing here checks their ranges.
 */
public class FlyControllerEntity {

    public int  version ;      //版本:01-其它;GSP存储模式:02-第一阶段压缩算法

    /**
     * The default position is a fixed map point, used until real data arrives; the destination
     * defaults to the same point.
     */
    public float  uavLat = 31.210566F ;        	    //纬度(map)
    public float  uavLng = 121.62834F ;			    //经度(map)
    /**
     * Declared in longitude then latitude order, unlike the uav pair above.
     */
    public float  dstLng = 121.62834F ;			    //经度(map)
    public float  dstLat = 31.210566F ;			    //纬度(map)
    public int  dstHeight   ;		    //目标点高度(map)

    public int   day    ;
    public int   month  ;
    public int   year   ;
    //UTC 时间
    public int   hour   ;
    public int   minute  ;
    public int  second ;
    public int  gpsNumber ;

    public int  pitchAngle ;			//爬升角
    public int  rollAngle  ;			//横滚角
    public float   direction  ;		//磁航向
    /**
     * Vertical speed arrives split into high and low parts; callers must join them themselves.
     */
    public int   speedDHeightBit   ;			//Z 轴速度
    public int   speedDLowBit  ;			//Z 轴速度
    public int   speedGpsY ;   		//地速 Y
    public int   speedY   ;		    //空速 Y
    public int   speedGpsX   ;					    //地速 X
    /**
     * Airspeed X is likewise split into high and low parts.
     */
    public int   speedXHighBit  ;		    //空速 X
    public int   speedXLowBit  ;		    //空速 X
    public int    height  ;			    //高度(map)
    public int   realElevator   ;		//真值操纵杆值 -elevator

    public int  realAileron    ;			//真值操纵杆值
    public int   realRudder   ;			//真值操纵杆值 方向舵
    public int   realAccelerator   ;			//真值操纵杆值
    public int   medianElevator  ;			//升降中值
    public int   medianAileron    ;			//副翼中值
    public int  medianRudder   ;			//方向舵中值
    public int  manuallyElevator  ;		//手动升降控制值 -udA
    public int  manuallyAileron   ;			//手动副翼控制值
    public int   manuallyRudder    ;			//手动方向舵控制值
    public int  manuallyAccelerator     ;			    //手动油门控制值
    public int  currentFlyMode    ;			//当前飞行模式数值
    public int   flyGearsMode  ;			//当前飞行档位
    public int   temperature  ;			//当前飞控温度
    public int   downAcceleration   ;		//下 垂直加速度
    public int   backAcceleration   ;		//后 水平加速度
    public int   rightAcceleration   ;	//右 水平加速度
    public int   shakingCoefficient  ;		//失速系数
    public int  shockCoefficient    ;			//震荡系数
    public int   flyControlVoltage  ;			//飞控电压
    public int   batteryPercentage    ;			//瞬间电池电量%
    public int   warningFlag    ;			//当前警告标志位
    public int   wayPointsNumber     ;			    //当前剩余航点数量
    public int   currentTaskId   ;			//当前任务ID
    public int   flyTotalTime   ;   			//全部起飞时间
    public int   flyTime    ;				//单次起飞时间
    public int  bootTime   ;               //开机时间

    public int  radiusPtzToPoint   ;		//rad云台焦点干扰使用
    public int   ptzStatus    ;			//云台状态
    /**
     * Distance from the take-off point is a u16 split into two fields, high and low.
     */
    public int  distanceFromStartPointHighBit    ;			    //<u16>rad离起飞点距离高位
    public int   distanceFromStartPointLowBit   ;			    //<u16>rad离起飞点距离低位
    public int   reserved1   ;			    //<u16>rad备用1
    public int  reserved2    ;			    //<u16>rad备用2
    public int  reserved3    ;			    //<u16>rad备用3
}
