/*
 * Holds the fields of one score upload as public strings with no methods. Numeric values such as
 * distance and testTime are carried as text, and every field is null until assigned.
 */
package com.priralin.model;

/**
 * 成绩上传model
 */

public class ScoreModel {
    /**
     * mode : 1
     * distance : 0.015
     * describe : 9
     * alias :
     * isQualified : 1
     * testTime : 6.43
     * useTime : 2018-07-21 15:57:16
     * testdata : 145 145 147 147 147 147 148 148 148 149 149 150 150 151 151 151 152 152 153 153 153 153 155 156 156 156 157 158 158 159 159 160 160 160 160 161 162 162 162 163 163 164 164 164 165 166 166 166 167 167 208 191 167 179 182 171 167 166 202 272 241 177 172 228 390 302 305 220 373 557 727 654 658 855 668 668 629 489 479 590 673 752 690 628 665 629 488 455 510 556 624 883 723 610 1608 1685 783 528 546 1309 694 1285 1379 752 427 408 663 772 599 513 870 536 466 414 440 384 416 587 794 951 629 547 582 1062 660 547 1612 1136 574 510 426 406 448 495 575 599 1588 565 706 619 638 547 512 532 589 419 1085 680 812 558 635 648 621 659 683 500 590 468 {"speed":271,"height":1607.0000000000002}
     */

    public String mode;
    public String userId;
    public String distance;
    public String describe;
    public String alias;
    /**
     * Stored as a string, not a boolean or int, so any caller checking it must compare or parse
     * text.
     */
    public String isQualified;
    public String testTime;
    public String useTime;
    /**
     * testdata and dataInfo are separate strings, and this class does not parse, split or validate
     * either one.
     */
    public String testdata;
    public String dataInfo;
}
