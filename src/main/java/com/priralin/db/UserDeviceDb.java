/*
 * Maps one row of the userdevicedb table through xUtils column annotations on public fields. The
 * row pairs a user id with a device's name, address, version strings, needUpdate value, url and
 * time columns. The class declares no methods, so callers read and write the fields directly.
 */
package com.priralin.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 儲存userId和指定deviceId的updata狀態
 */
@Table(name = "userdevicedb")
public class UserDeviceDb extends EntityBase {

	@Column(column = "userId")
	public String userId;// 使用者iD
	@Column(column = "deviceName")
	public String deviceName;// 裝置名稱
	@Column(column = "deviceAddress")
	public String deviceAddress;// 裝置address
	@Column(column = "softwareVersion")
	public String softwareVersion;// 軟體版本
	@Column(column = "firmwareVersion")
	public String firmwareVersion;// 韌體版本
	@Column(column = "hardwareVersion")
	public String hardwareVersion;// 硬體版本
	/**
	 * needUpdate, deviceVersion and the long fields are primitives, so a new object holds 0 in
	 * each and an unset value reads the same as a stored 0.
	 */
	@Column(column = "needUpdate")
	public int needUpdate;// 是否需要更新
	@Column(column = "deviceVersion")
	public int deviceVersion;// 裝置版本
	@Column(column = "url")
	public String url;// 下載url
	@Column(column = "serviceId")
	public long serviceId;// 裝置在service的id
	@Column(column = "useTime")
	public long useTime;
	@Column(column = "mtime")
	public long mtime;
	@Column(column = "ctime")
	public long ctime;
	@Column(column = "dragyVersion")
	public String dragyVersion;

}
