/*
 * Holds one teaching-and-research activity record whose fields cover several kinds of item:
 * courseware previews, approvals, software, preview homework, discussions and classes. All values
 * are strings except the two approval ints. With only the default constructor and plain getters
 * and setters, any field never set stays null, or 0 for the ints, so readers must expect most
 * fields to be empty for a given record kind.
 */
package com.ralravia.student.domain;

/**
 * 教课研动态实体类
 * 
 */
public class JiaoKeYanAction {
	// 课件预览信息
	private String D_Lessonpre_id;// 课件ID
	/**
	 * The accessors keep this field's spelling, getD_Lessionpre_title and setD_Lessionpre_title,
	 * which differs from the id and addtime accessors of the same group.
	 */
	private String D_Lessionpre_title;// 课件标题
	private String D_Lessonpre_addtime;// 课件发布时间

	// 审批信息
	private int M_State;// 审批状态
	/**
	 * Second approval value; as an int it reads 0 when never set, the same as M_State.
	 */
	private int m_App;

	/**
	 * The software group is stored as strings, including the approval time, so no format is
	 * checked here.
	 */
	private String softid;// 软件编号
	private String SoftName;// 软件名称
	private String SoftTime;// 软件审批时间

	private String username;// 软件使用者

	// 备课信息
	private String SR_ID;
	private String SR_title;// 预习作业标题
	private String SR_adddate;// 预习作业添加时间

	// 讨论信息
	private String D_Homework_id;// 讨论编号
	private String D_Homework_title;// 讨论标题
	private String D_Homework_addtime;// 讨论添加时间
	private String D_Homework_use_id;// 使用者编号

	// 班级编号
	private String C_ID;
	/**
	 * Lower-case c_name, with accessors getC_name and setC_name, sits beside upper-case C_ fields
	 * of the same class group.
	 */
	private String c_name;
	private String C_Datetime;
	private String C_use_id;

	public String getD_Lessonpre_id() {
		return D_Lessonpre_id;
	}

	public void setD_Lessonpre_id(String d_Lessonpre_id) {
		D_Lessonpre_id = d_Lessonpre_id;
	}

	public String getD_Lessionpre_title() {
		return D_Lessionpre_title;
	}

	public void setD_Lessionpre_title(String d_Lessionpre_title) {
		D_Lessionpre_title = d_Lessionpre_title;
	}

	public String getD_Lessonpre_addtime() {
		return D_Lessonpre_addtime;
	}

	public void setD_Lessonpre_addtime(String d_Lessonpre_addtime) {
		D_Lessonpre_addtime = d_Lessonpre_addtime;
	}

	/**
	 * The getter name getM_State matches the field's M_State spelling; the int default is 0.
	 */
	public int getM_State() {
		return M_State;
	}

	public void setM_State(int m_State) {
		M_State = m_State;
	}

	public int getM_App() {
		return m_App;
	}

	public void setM_App(int m_App) {
		this.m_App = m_App;
	}

	public String getSoftid() {
		return softid;
	}

	public void setSoftid(String softid) {
		this.softid = softid;
	}

	public String getSoftName() {
		return SoftName;
	}

	public void setSoftName(String softName) {
		SoftName = softName;
	}

	public String getSoftTime() {
		return SoftTime;
	}

	public void setSoftTime(String softTime) {
		SoftTime = softTime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSR_ID() {
		return SR_ID;
	}

	public void setSR_ID(String sR_ID) {
		SR_ID = sR_ID;
	}

	public String getSR_title() {
		return SR_title;
	}

	public void setSR_title(String sR_title) {
		SR_title = sR_title;
	}

	public String getSR_adddate() {
		return SR_adddate;
	}

	public void setSR_adddate(String sR_adddate) {
		SR_adddate = sR_adddate;
	}

	public String getD_Homework_id() {
		return D_Homework_id;
	}

	public void setD_Homework_id(String d_Homework_id) {
		D_Homework_id = d_Homework_id;
	}

	public String getD_Homework_title() {
		return D_Homework_title;
	}

	public void setD_Homework_title(String d_Homework_title) {
		D_Homework_title = d_Homework_title;
	}

	public String getD_Homework_addtime() {
		return D_Homework_addtime;
	}

	public void setD_Homework_addtime(String d_Homework_addtime) {
		D_Homework_addtime = d_Homework_addtime;
	}

	public String getD_Homework_use_id() {
		return D_Homework_use_id;
	}

	public void setD_Homework_use_id(String d_Homework_use_id) {
		D_Homework_use_id = d_Homework_use_id;
	}

	public String getC_ID() {
		return C_ID;
	}

	public void setC_ID(String c_ID) {
		C_ID = c_ID;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getC_Datetime() {
		return C_Datetime;
	}

	public void setC_Datetime(String c_Datetime) {
		C_Datetime = c_Datetime;
	}

	public String getC_use_id() {
		return C_use_id;
	}

	public void setC_use_id(String c_use_id) {
		C_use_id = c_use_id;
	}

}
