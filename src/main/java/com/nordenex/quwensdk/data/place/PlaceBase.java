package com.nordenex.quwensdk.data.place;

/*地点信息，PlaceContainer 的 placeBase 字段*/
public class PlaceBase {
}
