package com.cyvetra.trafficmonitoring20.flowreport;

/**
 * 报表列表项（应用、用户、网站TOPN，流量构成，加速流量）：FlowReportTopEntity 的行数据
 */
public class FlowReportValueEntity extends FlowReportTopEntity {
}
