/*
 * Sends the account, pet, follow, message, announcement and system requests of IUser to the server
 * and reports each outcome to one Android Handler. Each method except editPwd builds a request
 * from ProtocolManager's default JSON. It sets the command, the option and the fields, then passes
 * the request to InternetUtils and waits for the reply string. It parses that reply into a
 * ResponseBean and maps the bean's error code to a Message. The success code and -1 have branches
 * in every such method, and 500 has one in most; any other code, and any exception, sends nothing.
 * The handler is the only state the methods use, so calls need no order, and replies reach
 * whatever thread the handler's Looper runs.
 */
package com.eltevo.http;

import android.os.Handler;
import android.os.Message;

import com.google.inject.Inject;
import com.eltevo.Interface.IUser;
import com.eltevo.utile.InternetUtils;
import com.eltevo.utile.ProtocolManager;
import com.eltevo.utile.PublicMethod;
import com.eltevo.utile.json.JsonUtils;
import com.eltevo.vo.ResponseBean;
import com.eltevo.vo.petalk.PetVo;

import org.json.JSONObject;

public class UserData implements IUser {

	/**
	 * Filled in the constructor from ProtocolManager.getInstance(), so it holds that instance even
	 * if no injector sets it. The request methods below reach ProtocolManager only through its
	 * static getDefaultJsonProtocol, COMMAND, OPTIONS and SUCCESS_CODE.
	 */
	@Inject
	protected ProtocolManager manager;

	/**
	 * Receives every result Message. It is used inside each method's try block, so a null handler
	 * raises an exception that the catch prints, and no result is delivered.
	 */
	private Handler handler;

	/**
	 * Keeps the caller's handler; all what codes below are meant to be read in that handler's
	 * handleMessage.
	 */
	public UserData(Handler handler) {
		this.handler = handler;
		manager = ProtocolManager.getInstance();
	}
	
	/**
	 * SUCCESS and FAILED are shared by resetPwd, messageUMC, messageCULM, messageCUP, petOne, systemStartUp,
	 * announcementOne and petRecommend. FAILED also reports -1 replies for many other requests. A handler serving more
	 * than one of these cannot tell from what alone which request a message answers.
	 */
	public static final int FAILED = 0;
	public static final int SUCCESS = 1;// 通用失败、成功
	/**
	 * Sent only by systemVersion: 999 for the success code and 998 for 500. A -1 reply from
	 * systemVersion arrives as FAILED instead.
	 */
	public static final int CHECK_VERSION_SUCCESS = 999;
	public static final int CHECK_VERSION_FAILED = 998;
	
	/**
	 * REG_SUCCESS is the what for a successful reg and also for a successful getUserInfo, so a
	 * handler serving both must tell them apart by what it asked for.
	 */
	public static final int REG_SUCCESS = 1001;
	public static final int REG_FAILED = 1002;
	
	/**
	 * Both come from checkUsername as empty messages, so the handler gets no ResponseBean with
	 * them.
	 */
	public static final int USER_ALREADY_EXIST = 1003;
	public static final int USER_OK = 1004;
	
	/**
	 * login sends LOGIN_SUCCESS with the bean for the success code and PASSWORD_ERROR with the
	 * bean for 500.
	 */
	public static final int LOGIN_SUCCESS = 1005;
	public static final int PASSWORD_ERROR = 1006;
	public static final int LOGIN_FAILED = 1007;
	
	public static final int FOCUS_SUCCESS = 1008;
	public static final int FOCUS_FAILED = 1009;
	
	public static final int CANCLE_FOCUS_SUCCESS = 1010;
	public static final int CANCLE_FOCUS_FAILED = 1011;
	
	public static final int GET_MYFANS_SUCCESS = 1012;
	public static final int GET_MYFANS_FAILED = 1013;
	
	/**
	 * These hold the same numbers as GET_MYFANS_SUCCESS and GET_MYFANS_FAILED, 1012 and 1013. A
	 * switch on what cannot keep the two lists apart, and a Java switch cannot list both names as
	 * separate cases.
	 */
	public static final int GET_MYFOCUS_SUCCESS = 1012;
	public static final int GET_MYFOCUS_FAILED = 1013;
	
	/**
	 * ADD_PET_SUCCESS and ADD_PET_FAILED are also 1012 and 1013. A handler that shares addPet with
	 * MyFans or MyFocus gets the same what for all three.
	 */
	public static final int ADD_PET_SUCCESS = 1012;
	public static final int ADD_PET_FAILED = 1013;
	
	public static final int CHANGE_PET_SUCCESS = 1014;
	public static final int CHANGE_PET_FAILED = 1015;
	
	public static final int DELETE_PET_SUCCESS = 1016;
	public static final int DELETE_PET_FAILED = 1017;
	
	public static final int EDIT_PET_SUCCESS = 2010;
	public static final int EDIT_PET_FAILED = 2011;
	
	/**
	 * Used by both messageUML and messageUMCG. Only messageUML puts resetList in arg1, so the two
	 * can differ in arg1 while sharing what.
	 */
	public static final int GET_USER_MESSAGE_SUCCESS = 1018;
	public static final int GET_USER_MESSAGE_FAILED = 1019;
	
	/**
	 * The count codes come from announcementCount and the list codes from announcementList, for
	 * every branch including -1.
	 */
	public static final int GET_ANNOUNCEMENT_MSG_COUNT_SUCCESS = 1020;
	public static final int GET_ANNOUNCEMENT_MSG_COUNT_FAILED = 1021;
	
	public static final int GET_ANNOUNCEMENT_MSG_LIST_SUCCESS = 1022;
	public static final int GET_ANNOUNCEMENT_MSG_LIST_FAILED = 1023;
	
	/**
	 * POST_TOKEN codes are sent by messageMPTS for the success code, for 500 and for -1.
	 */
	public static final int POST_TOKEN_SUCCESS = 2012;
	public static final int POST_TOKEN_FAILED = 2013;
	
	public static final int PETFANSBATCHFOCUS_SUCCESS = 2014;
	public static final int PETFANSBATCHFOCUS_FAILED = 2015;
	
	/**
	 * logout sends LOGOUT_SUCCESS for the success code and LOGOUT_FAILED with the bean for 500; a
	 * -1 reply comes as FAILED.
	 */
	public static final int LOGOUT_SUCCESS = 2005;
	public static final int LOGOUT_FAILED = 2007;
	
	@Override
	public void login(String lName, String pwd) {
		// A fresh JSON object comes from ProtocolManager for each call. The COMMAND and OPTIONS
		// pair chooses the server action, here login with an empty option.
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "login");
			json.put(ProtocolManager.OPTIONS, "");
			json.put("loginName", lName);
			json.put("password", pwd);
			// The reply is used on the next line, so this method returns only after the request
			// finishes, and the caller's thread is held for that long.
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			// If parsing yields null, getError_code throws inside the try, and the catch below
			// swallows it without sending a message.
			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = LOGIN_SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			// A 500 reply means wrong credentials here. The bean rides along in obj so the handler
			// can read the server's detail.
			case 500:
				Message msg1 = new Message();
				msg1.what = PASSWORD_ERROR;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			// The -1 branch carries no bean. arg1 is set to -1 so the handler can tell it from a
			// 500 FAILED, which leaves arg1 at 0 and has obj set.
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			// Codes other than the success code, 500 and -1 produce no message, so the handler
			// waits without hearing back.
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void logout(String userId) {
		// logout names the account only by userId; no password or token is added beyond what the
		// default protocol holds.
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "logout");
			json.put(ProtocolManager.OPTIONS, "");
			json.put("userId", userId);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = LOGOUT_SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.what = LOGOUT_FAILED;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void checkUsername(String lName) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "account");
			json.put(ProtocolManager.OPTIONS, "checkLoginName");
			json.put("loginName", lName);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			// Boolean.parseBoolean gives true only for the text "true" in any case. A null or
			// other value gives false, which is reported as USER_ALREADY_EXIST. For example, value
			// "TRUE" gives USER_OK, and a missing value gives USER_ALREADY_EXIST.
			boolean value = Boolean.parseBoolean(bean.getValue());
			switch (errorCode) {
			// With no 500 case here, a 500 reply goes to default and sends nothing.
			case ProtocolManager.SUCCESS_CODE:
				if(value)
					handler.sendEmptyMessage(USER_OK);
				else
					handler.sendEmptyMessage(USER_ALREADY_EXIST);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void getUserInfo(String userId) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "account");
			json.put(ProtocolManager.OPTIONS, "userInfo");
			json.put("id", userId);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			// Success is reported with REG_SUCCESS and the bean, the same what that reg sends.
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = REG_SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void reg(String lName, String pwd, String phoneNum, PetVo mpet, String platform) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "register");
			json.put(ProtocolManager.OPTIONS, "");
			json.put("loginName", lName);
			json.put("password", pwd);
			json.put("phoneNum", phoneNum);
			json.put("headPortrait", mpet.getHeadPortrait());
			json.put("nickName", mpet.getNickName());
			json.put("gender", mpet.getGender());
			json.put("type", mpet.getType());
			json.put("address", mpet.getAddress());
			json.put("birthday", mpet.getBirthday());
			// platform goes to the server under the key source.
			json.put("source", platform);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			// reg has no 500 branch, so a 500 reply is silently dropped like any unlisted code.
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = REG_SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void resetPwd(String email, String pwd) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "account");
			json.put(ProtocolManager.OPTIONS, "restPw");
			// The same request as UserService.restPassword: the account is named by loginName.
			json.put("loginName", email);
			json.put("password", pwd);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			// 500 and -1 both arrive as FAILED. The 500 message has the bean in obj, and the -1
			// message has arg1 of -1 and no obj.
			case 500:
				Message msg1 = new Message();
				msg1.what = FAILED;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void editPwd(String id, String oldPassword, String newPassword) {
	}

	@Override
	public void addPet(String userId, PetVo pet) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "pet");
			json.put(ProtocolManager.OPTIONS, "create");
			json.put("userId", userId);
			json.put("headPortrait", pet.getHeadPortrait());
			json.put("nickName", pet.getNickName());
			json.put("gender", pet.getGender());
			json.put("type", pet.getType());
			json.put("address", pet.getAddress());
			json.put("birthday", pet.getBirthday());
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);
			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			// Success arrives as what 1012, shared with both list requests.
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = ADD_PET_SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.what = ADD_PET_FAILED;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void editPet(String userId, PetVo pet) {
		// Updates an existing pet. The pet's id, from pet.getId(), picks the record, and userId
		// goes with it.
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "pet");
			json.put(ProtocolManager.OPTIONS, "update");
			json.put("id", pet.getId());
			json.put("userId", userId);
			json.put("headPortrait", pet.getHeadPortrait());
			json.put("nickName", pet.getNickName());
			json.put("gender", pet.getGender());
			json.put("type", pet.getType());
			json.put("address", pet.getAddress());
			json.put("birthday", pet.getBirthday());
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = EDIT_PET_SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.what = EDIT_PET_FAILED;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void delPet(String id) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "pet");
			json.put(ProtocolManager.OPTIONS, "delete");
			json.put("id", id);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);
			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = DELETE_PET_SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.what = DELETE_PET_FAILED;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void changePet(String id) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "pet");
			json.put(ProtocolManager.OPTIONS, "active");
			json.put("id", id);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);
			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = CHANGE_PET_SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.what = CHANGE_PET_FAILED;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void focus(String petId, String fansPetId) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "petfans");
			json.put(ProtocolManager.OPTIONS, "focus");
			json.put("petId", petId);
			json.put("fansPetId", fansPetId);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.obj = bean;
				msg.what = FOCUS_SUCCESS;
				handler.sendMessage(msg);
				break;
			// 500 sends an empty FOCUS_FAILED with arg1 0, and -1 sends FOCUS_FAILED with arg1 -1.
			// Unlike most methods, focus never sends the generic FAILED.
			case 500:
				handler.sendEmptyMessage(FOCUS_FAILED);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FOCUS_FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void cancleFocus(String petId, String fansPetId) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "petfans");
			json.put(ProtocolManager.OPTIONS, "cancelFocus");
			json.put("petId", petId);
			json.put("fansPetId", fansPetId);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			// Success sends an empty message, so the handler gets no bean here.
			case ProtocolManager.SUCCESS_CODE:
				handler.sendEmptyMessage(CANCLE_FOCUS_SUCCESS);
				break;
			case 500:
				handler.sendEmptyMessage(CANCLE_FOCUS_FAILED);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void MyFans(String petId, int pageIndex, int pageSize,final int resetList) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "petfans");
			json.put(ProtocolManager.OPTIONS, "findFans");
			json.put("petId", petId);
			json.put("pageIndex", pageIndex);
			json.put("pageSize", pageSize);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.obj = bean;
				msg.what = GET_MYFANS_SUCCESS;
				msg.arg1 = resetList;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.obj = bean;
				msg1.arg1 = resetList;
				msg1.what = GET_MYFANS_FAILED;
				handler.sendMessage(msg1);
				break;
			// On -1, arg1 is overwritten with -1, so resetList is lost. With resetList 1, a -1
			// reply gives GET_MYFANS_FAILED with arg1 -1, and no bean.
			case -1:
				Message msg2 = new Message();
				msg2.what = GET_MYFANS_FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void MyFocus(String petId, int pageIndex, int pageSize,final int resetList) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "petfans");
			json.put(ProtocolManager.OPTIONS, "findFocus");
			json.put("petId", petId);
			json.put("pageIndex", pageIndex);
			json.put("pageSize", pageSize);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.obj = bean;
				msg.arg1 = resetList;
				msg.what = GET_MYFOCUS_SUCCESS;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.obj = bean;
				msg1.arg1 = resetList;
				msg1.what = GET_MYFOCUS_FAILED;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = GET_MYFOCUS_FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void messageUML(String petId, String type, String startId,int pageSize,final int resetList) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "message");
			json.put(ProtocolManager.OPTIONS, "UML");
			json.put("petId", petId);
			json.put("startId", startId);
			json.put("pageSize", pageSize);
			json.put("type", type);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = GET_USER_MESSAGE_SUCCESS;
				msg.obj = bean;
				msg.arg1 = resetList;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.what = GET_USER_MESSAGE_FAILED;
				msg1.obj = bean;
				msg1.arg1 = resetList;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = GET_USER_MESSAGE_FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void messageUMCG(String petId) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "message");
			json.put(ProtocolManager.OPTIONS, "UMCG");
			json.put("petId", petId);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = GET_USER_MESSAGE_SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.what = GET_USER_MESSAGE_FAILED;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = GET_USER_MESSAGE_FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void messageUMC(String petId) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "message");
			json.put(ProtocolManager.OPTIONS, "UMC");
			json.put("petId", petId);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.obj = bean;
				msg1.what = FAILED;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void messageCULM(String phoneNum, String message) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "message");
			json.put(ProtocolManager.OPTIONS, "CULM");
			json.put("phoneNum", phoneNum);
			json.put("desc", message);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				handler.sendEmptyMessage(SUCCESS);
				break;
			case 500:
				handler.sendEmptyMessage(FAILED);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void messageCUP(int type, String petId, String petalkId,String reportPetId) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "message");
			json.put(ProtocolManager.OPTIONS, "CUP");
			json.put("type", type);
			json.put("petId", petId);
			json.put("petalkId", petalkId);
			json.put("reportPetId", reportPetId);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				handler.sendEmptyMessage(SUCCESS);
				break;
			case 500:
				handler.sendEmptyMessage(FAILED);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void systemVersion() {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "system");
			json.put(ProtocolManager.OPTIONS, "version");
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = CHECK_VERSION_SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.what = CHECK_VERSION_FAILED;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void petOne(String id, String currPetId) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "pet");
			json.put(ProtocolManager.OPTIONS, "one");
			json.put("petId", id);
			// id is sent as petId and currPetId under its own key; swapping the arguments swaps their roles
			// in the request.
			json.put("currPetId", currPetId);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.what = FAILED;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void systemStartUp() {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "system");
			json.put(ProtocolManager.OPTIONS, "startUp");
			json.put("domain", "petalk");
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.what = FAILED;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void announcementCount(String id) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "announcement");
			json.put(ProtocolManager.OPTIONS, "count");
			json.put("type", id);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = GET_ANNOUNCEMENT_MSG_COUNT_SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.what = GET_ANNOUNCEMENT_MSG_COUNT_FAILED;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = GET_ANNOUNCEMENT_MSG_COUNT_FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void announcementList(String id, int pageIndex, int pageSize) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "announcement");
			json.put(ProtocolManager.OPTIONS, "list");
			json.put("type", id);
			json.put("pageIndex", pageIndex);
			json.put("pageSize", pageSize);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = GET_ANNOUNCEMENT_MSG_LIST_SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.what = GET_ANNOUNCEMENT_MSG_LIST_FAILED;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = GET_ANNOUNCEMENT_MSG_LIST_FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void announcementOne(String id) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "announcement");
			json.put(ProtocolManager.OPTIONS, "one");
			json.put("id", id);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.what = FAILED;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void messageMPTS(String userId, String petId,String deviceToken) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "message");
			json.put(ProtocolManager.OPTIONS, "MPTS");
			json.put("userId", userId);
			json.put("petId", petId);
			json.put("token", deviceToken);
			json.put("type", 2);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);
			
			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = POST_TOKEN_SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.what = POST_TOKEN_FAILED;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = POST_TOKEN_FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void petRecommend(int pageSize, String id) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "pet");
			json.put(ProtocolManager.OPTIONS, "recommend");
			json.put("pageSize", pageSize);
			json.put("currPetId", id);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			// The raw value is logged before the error code is checked, so it is logged for every
			// reply that parses, including failures.
			PublicMethod.logOutput(UserData.class.getName()+".petRecommend", bean.getValue());
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.what = FAILED;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void petfansBatchFocus(String petId, String ids) {
		JSONObject json = ProtocolManager.getDefaultJsonProtocol();
		try {
			json.put(ProtocolManager.COMMAND, "petfans");
			json.put(ProtocolManager.OPTIONS, "batchFocus");
			json.put("petId", petId);
			json.put("fansPetId", ids);
			String result = InternetUtils
					.GetMethodOpenHttpConnectSecurity(json);

			ResponseBean bean = JsonUtils
					.resultData(result, ResponseBean.class);
			int errorCode = bean.getError_code();
			switch (errorCode) {
			case ProtocolManager.SUCCESS_CODE:
				Message msg = new Message();
				msg.what = PETFANSBATCHFOCUS_SUCCESS;
				msg.obj = bean;
				handler.sendMessage(msg);
				break;
			case 500:
				Message msg1 = new Message();
				msg1.what = PETFANSBATCHFOCUS_FAILED;
				msg1.obj = bean;
				handler.sendMessage(msg1);
				break;
			case -1:
				Message msg2 = new Message();
				msg2.what = PETFANSBATCHFOCUS_FAILED;
				msg2.arg1 = -1;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
