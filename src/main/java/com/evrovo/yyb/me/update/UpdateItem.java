/*
 * A Serializable holder for one update-check result, passed from the model to the dialog and
 * through the dialog's arguments Bundle. Both flags default to false. UpdateModel fills the
 * strings only when an update is needed, so otherwise they stay null.
 */
package com.evrovo.yyb.me.update;

import java.io.Serializable;

public class UpdateItem implements Serializable {

	private boolean isneedupdate = false;//是否需要更新
	private boolean ismustupdate = false;//是否必须更新

	private String remoteurl;//下载地址
	private String version;
	private String desc;
    /**
     * Kept as text because it is compared by string equality with the stored ignored value and
     * used in the download file name.
     */
    private String versionNum;

	public boolean isneedupdate() {
		return isneedupdate;
	}

	public void setIsneedupdate(boolean isneedupdate) {
		this.isneedupdate = isneedupdate;
	}

	public boolean ismustupdate() {
		return ismustupdate;
	}

	public void setIsmustupdate(boolean ismustupdate) {
		this.ismustupdate = ismustupdate;
	}

	public String getRemoteurl() {
		return remoteurl;
	}

	public void setRemoteurl(String remoteurl) {
		this.remoteurl = remoteurl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }
}
