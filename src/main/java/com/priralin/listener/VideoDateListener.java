/*
 * Callbacks that deliver an audio URL string, a TestData object and a VideoScoreInfo object.
 */
package com.priralin.listener;

import com.priralin.model.TestData;
import com.priralin.model.VideoScoreInfo;

public interface VideoDateListener {
	void playAudio(String url);
	void getTestData(TestData testData);
	void getVideoScoreData(VideoScoreInfo mData);
}
