/*
 * Groups the values of one scored run in public fields with no methods, so every field starts as
 * null or zero and is read and written directly.
 */
package com.priralin.model;

import com.priralin.vo.TestDataVo;

import java.util.ArrayList;
import java.util.List;

public class ScoreDataInfo {
    public double avgAcceleraion;
    public String address;
    public double slope;
    public int relationId;

    public double[] detail;
    public ArrayList<TestDataVo> dataArr;
    public String relationTestId;
    public List<String> contentId;
    public List<String> contentMode;
}
