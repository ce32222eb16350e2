/*
 * Plain getter and setter pairs over eleven String fields, extending BaseInfoModel. Each method
 * reads or writes only its own field. No method converts, trims or cross-checks any value.
 */
package com.elrara.call.server.model;

/**
 * Holder for the login response, created empty for Constants.LOGIN_ID by ErrorParse. Every field is a
 * String and is stored unparsed and unchecked. Any field the response lacks stays null.
 */
public class LoginInfoModel extends BaseInfoModel
{
    private String account;

    /**
     * Held as a plain String and returned by getPassword exactly as it was set.
     */
    private String password;

    private String image;

    private String aboutUs;

    private String fengxiang;

    private String helpCenter;

    private String e164;

    private String feeRateGroup;

    private String suiteName;

    /**
     * Kept as text. Nothing here parses it as a time or compares it against the current time.
     */
    private String validtime;
    private String nickName;

    public String getAccount()
    {
        return account;
    }

    /**
     * Like every setter here, this accepts null and overwrites any earlier value, so the last
     * write wins.
     */
    public void setAccount(String account)
    {
        this.account = account;
    }

    public String getE164()
    {
        return e164;
    }

    public void setE164(String e164)
    {
        this.e164 = e164;
    }

    public String getFeeRateGroup()
    {
        return feeRateGroup;
    }

    public void setFeeRateGroup(String feeRateGroup)
    {
        this.feeRateGroup = feeRateGroup;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getFengxiang()
    {
        return fengxiang;
    }

    public void setFengxiang(String fengxiang)
    {
         this.fengxiang = fengxiang;
    }

    public String getAboutUs()
    {
        return aboutUs;
    }

    public void setAboutUs(String aboutUs)
    {
        this.aboutUs = aboutUs;
    }

    public String getHelpCenter()
    {
        return helpCenter;
    }

    public void setHelpCenter(String helpCenter)
    {
        this.helpCenter = helpCenter;
    }

    public String getSuiteName()
    {
        return suiteName;
    }

    public void setSuiteName(String suiteName)
    {
        this.suiteName = suiteName;
    }

    public String getValidtime()
    {
        return validtime;
    }

    public void setValidtime(String validtime)
    {
        this.validtime = validtime;
    }

	/**
	 * Unlike the other fields, nickName has no matching mention in the fields above and is set
	 * only through this pair.
	 */
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
    
}
