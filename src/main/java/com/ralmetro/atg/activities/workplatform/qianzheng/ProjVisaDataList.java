package com.ralmetro.atg.activities.workplatform.qianzheng;

import java.io.Serializable;

/**
 * One data item of a visa, as listed on the visa detail screen.
 */
public class ProjVisaDataList implements Serializable {
}
