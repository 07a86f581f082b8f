/*
 * Callback pair for a tap and a long press, each given a URL.
 */
package com.sellelin.tiktokdownloadervideo;

public interface IImgRFTikBtClick {
     void OnClick(String url);
     void OnLongClick(String url);
}
