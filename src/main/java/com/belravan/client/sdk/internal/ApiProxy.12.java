package com.belravan.client.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.SdkExternalNotifications;
import com.belravan.client.sdk.dataobjects.chat.ChatMessageParsedTextBody;
import com.belravan.client.sdk.dataobjects.chat.ChatMessagesSendRequest;
import com.belravan.client.sdk.dataobjects.chat.ChatUserReceiptInfo;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupUserState;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.internal.modules.SearchModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import info.quavinia.base.net.httpclient.StructContentUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

public class ApiProxy extends Proxy implements IApiProxy, SdkInternalNotifications , SdkExternalNotifications {

	/**
	 * Bound to the main looper so that posted listener and notification callbacks run on the main
	 * thread, not on OkHttp's worker thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private final CredentialsStore credentials;
	NetworkRetryModule networkRetryModule;
	private Gson mLinksGson;

	/**
	 * Receives the outcome of unauthorizedAccess. The callers here act on a failure only when
	 * accessAuthorized is true.
	 */
	interface AuthAccessCheckListener {
		void onAuthAccessCheckCompleted(boolean accessAuthorized);
	}

	@Override
	public Call setUserConnectCallState(final GroupUserState.ConnectCallState callState, final GroupId groupId) {
		// Without a token nothing is sent and null is returned, so callers must handle a null
		// Call.
		if(Strings.isNullOrEmpty(credentials.getXToken())) {
			return null;
		}

		RetryInterceptor interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.UserStates);
		OkHttpClient.Builder clientBuilder = baseBuilderClient(interceptor);

		OkHttpClient httpClient = clientBuilder.build();
		HttpUrl.Builder urlBuilder = baseUrlBuilder()
				.addPathSegment("group_user_state")
				.addPathSegment("set_connect_call_state.json");

		FormBody.Builder builder = baseFormBodyWithToken()
				.add("group_id", groupId.getIdentifier())
				.add("connect_call_state", callState.toString());

		Request request = new Request.Builder()
				.url(urlBuilder.build())
				.post(builder.build())
				.build();

		final Call outgoingCall = buildNewCall(httpClient, request, true);

		outgoingCall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Both callbacks unregister the call first, so the retry module stops tracking it
				// whatever the outcome.
				networkRetryModule.unregisterRetryCall(call);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				networkRetryModule.unregisterRetryCall(call);

				// string() reads the whole body and closes it, so the body can be read only once
				// per response.
				String jsonData = response.body().string();
				Map<String, Object> json = ApiProxy.jsonToMap(jsonData);
				if(response.isSuccessful()) {
					updateServerTime(json, true);
				}
				else {
					// some error codes are tolerated and must not fail the session
					boolean shouldNotFailDownTheSystem = false;
					// The server error code is read from meta.code. Only codes set to true here
					// keep the session alive; codes set to false behave the same as unlisted codes
					// and a missing meta.
					if (null != json && json.size() > 0) {
						Map<String, Object> meta = StructContentUtil.getMap(json, "meta");
						String errorCode = StructContentUtil.getString(meta, "code");
						if (null != errorCode) {
							switch (errorCode) {
								case "400.0004":
									shouldNotFailDownTheSystem = false;
									break;

								case "400.0015":
									shouldNotFailDownTheSystem = true;
									break;

								case "400.0016":
									shouldNotFailDownTheSystem = false;
									break;

								case "400.0027":
									shouldNotFailDownTheSystem = true;
									break;
							}
						}
					}

					// Session failure is reported only when the code is not tolerated, no
					// mandatory app update took over, and the auth check still reports access as
					// authorized.
					if(!shouldNotFailDownTheSystem && !mandatoryAppUpdate(json)) {
						//check for authenticated access
						unauthorizedAccess(json, new AuthAccessCheckListener() {
							@Override
							public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
								if (accessAuthorized) {
									//continue with session failure
									final SessionProxy sessionProxy = getSessionProxy();
									sessionProxy.sessionOtherRelatedAPIFailedAndShouldNotify(true);
								}
							}
						});
					}
				}
			}
		});

		return outgoingCall;
	}

	@Override
	public Call setUserMuteState(final boolean isMuted, final GroupId groupId) {
		// A null or silence group id sends nothing and returns null.
		if(null == groupId || groupId.isSilenceGroupId()) {
			return null;
		}

		RetryInterceptor interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.MuteState);
		OkHttpClient.Builder clientBuilder = baseBuilderClient(interceptor);

		OkHttpClient httpClient = clientBuilder.build();
		HttpUrl.Builder urlBuilder = baseUrlBuilder()
				.addPathSegment("group_user_state")
				.addPathSegment("set_mute_state.json");

		// Unlike the connect-call request, this form also carries the session id.
		FormBody.Builder builder = baseFormBodyWithTokenAndSessionId()
				.add("group_id", groupId.getIdentifier())
				.add("is_muted", isMuted ? "1" : "0");

		Request request = new Request.Builder()
				.url(urlBuilder.build())
				.post(builder.build())
				.build();

		final Call outgoingCall = buildNewCall(httpClient, request);

		outgoingCall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				networkRetryModule.unregisterRetryCall(call);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				networkRetryModule.unregisterRetryCall(call);

				String jsonData = response.body().string();
				Map<String, Object> json = ApiProxy.jsonToMap(jsonData);
				if(response.isSuccessful()) {
					updateServerTime(json, true);
				}
				else {
					// some error codes are tolerated and must not fail the session
					boolean shouldNotFailDownTheSystem = false;

					if (null != json && json.size() > 0) {
						Map<String, Object> meta = StructContentUtil.getMap(json, "meta");
						String errorCode = StructContentUtil.getString(meta, "code");
						if (errorCode != null) {
							switch (errorCode) {
								case "400.0004":
									shouldNotFailDownTheSystem = false;
									break;

								case "400.0015":
								// "400.0017" is tolerated for mute state but not for connect-call
								// state, so the two switches cannot be merged as they stand.
								case "400.0017":
									shouldNotFailDownTheSystem = true;
									break;

							}
						}
					}

					if(!shouldNotFailDownTheSystem && !mandatoryAppUpdate(json)) {
						//check for authenticated access
						unauthorizedAccess(json, new AuthAccessCheckListener() {
							@Override
							public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
								if (accessAuthorized) {
									//continue with session failure
									final SessionProxy sessionProxy = getSessionProxy();
									sessionProxy.sessionOtherRelatedAPIFailedAndShouldNotify(true);
								}
							}
						});
					}

				}
			}
		});

		return outgoingCall;
	}

	@Override
	public Call setUserLastMessageState(final
							   ChatUserReceiptInfo info,
							   final GroupId groupId, String token,
							   final IApiProxy.setUserLastMessageStateListener listener) {
		RetryInterceptor interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.UserStates);
		OkHttpClient.Builder clientBuilder = baseBuilderClient(interceptor);

		OkHttpClient httpClient = clientBuilder.build();
		HttpUrl.Builder urlBuilder = baseUrlBuilder()
				.addPathSegment("groups")
				.addPathSegment("set_and_get_last_msg_user_state.json");

		// The token comes from the token parameter, not the stored credentials, and the form is
		// built without the base fields.
		FormBody.Builder builder = new FormBody.Builder()
				.add("group_id", groupId.getIdentifier())
				.add("x_token", token)
				.add("last_recv_msg_ts", info.getCustomRecvTimestamp())
				.add("last_recv_msg_id", info.getRecv());

		Request request = new Request.Builder()
				.url(urlBuilder.build())
				.post(builder.build())
				.build();

		final Call outgoingCall = buildNewCall(httpClient, request, true);

		outgoingCall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				networkRetryModule.unregisterRetryCall(call);
				// The listener is optional. Every outcome reaches it on the main thread, and a
				// network failure always gives (false, groupId, null, null).
				if (listener != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onCompleted(false, groupId, null, null);
						}
					});
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				networkRetryModule.unregisterRetryCall(call);

				String jsonData = response.body().string();
				Map<String, Object> json = ApiProxy.jsonToMap(jsonData);

				if(response.isSuccessful()) {
					updateServerTime(json, true);

					if (listener != null) {
						Map<String, Object> jsonResponse = StructContentUtil.getMap(json, "response");
						Map<String, Object> stateJson = StructContentUtil.getMap(jsonResponse, "states");
						final ChatUserReceiptInfo resultInfo = ChatUserReceiptInfo.from(stateJson);
						// The user id is copied from the request info onto the parsed info. from()
						// can return null, and the listener then gets null.
						if (resultInfo != null) resultInfo.setUserId(info.getUserId());

						final SdkGroup sdkGroup = parseSdkGroup(json);

						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onCompleted(true, groupId, sdkGroup, resultInfo);
							}
						});
					}
				}
				else {
					if (listener != null) {
						boolean success = false;

						if (null != json && json.size() > 0) {
							Map<String, Object> meta = StructContentUtil.getMap(json, "meta");
							String errorCode = StructContentUtil.getString(meta, "code");
							// "400.0015" is reported to the listener as success, but with no group
							// and no receipt info, so listeners must accept nulls on a successful
							// completion.
							if (errorCode != null && errorCode.equals("400.0015")) {
								success = true;
							}
						}
						final boolean fsuccess = success;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onCompleted(fsuccess, groupId, null, null);
							}
						});
					}
					// The mandatory update check runs whether or not there is a listener. This
					// path never reports a session failure.
					mandatoryAppUpdate(json);
				}
			}
		});

		return outgoingCall;
	}

	@Override
	public Call sendChatMessagesWithBodies(List<List<ChatMessageParsedTextBody>> bodies, List<GroupId> groupIds) {
		// Create request for remote call
		OkHttpClient.Builder clientBuilder = baseBuilderClient();

		OkHttpClient httpClient = clientBuilder.build();

		HttpUrl.Builder urlBuilder = baseUrlBuilder()
				.addPathSegment("groups")
				.addPathSegment("send_message_to_groups_as_user.json");

		FormBody.Builder builder = baseFormBodyWithToken();
		List<ChatMessagesSendRequest> envelops = new ArrayList<>();
		// Bodies and group ids are paired by index, so bodies needs at least groupIds.size()
		// entries or get(i) throws IndexOutOfBoundsException; extra bodies are ignored, and an
		// empty groupIds sends an empty envelope list.
		for (int i = 0; i < groupIds.size(); i++) {
			ChatMessagesSendRequest request = new ChatMessagesSendRequest(groupIds.get(i).getIdentifier(), bodies.get(i));
			envelops.add(request);
		}
		// All envelopes travel as one JSON string in the single form field "envelops".
		builder.add("envelops", mLinksGson.toJson(envelops));

		Request request = new Request.Builder()
				.url(urlBuilder.build())
				.post(builder.build())
				.build();

		Call call = httpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// The failure notification is sent from the OkHttp thread, while the success
				// notification is posted to the main thread.
				sendError("SdkGroupChatSendMessagesRequestFailed", e.getMessage(), null, "SdkGeneralErrorType");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String jsonData = response.body().string();
				Map<String, Object> json = ApiProxy.jsonToMap(jsonData);
				if(response.isSuccessful()) {
					updateServerTime(json, true);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							getFacade().sendNotification("SdkGroupChatSendMessagesRequestSucceeded");
						}
					});
				}
				else {
					// The failure notification goes out before the mandatory-update and auth
					// checks, so it is sent even when one of them takes over.
					sendError("SdkGroupChatSendMessagesRequestFailed", response, null, "SdkGeneralErrorType");
					if(!mandatoryAppUpdate(json)) {
						unauthorizedAccess(json, new AuthAccessCheckListener() {
							@Override
							public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
								if (accessAuthorized) {
									final SessionProxy sessionProxy = getSessionProxy();
									sessionProxy.sessionOtherRelatedAPIFailedAndShouldNotify(true);
								}
							}
						});
					}
				}
			}
		});

		return call;
	}

	@Override
	public Call searchMyGroups(final String queryString, final String cursor) {
		RetryInterceptor interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
		OkHttpClient.Builder clientBuilder = baseBuilderClient(interceptor);

		OkHttpClient httpClient = clientBuilder.build();

		HttpUrl.Builder urlBuilder = baseUrlBuilder()
				.addPathSegment("search")
				.addPathSegment("my_groups.json");

		final IConfigurationsProxy configurationsProxy = (IConfigurationsProxy)getFacade().retrieveProxy("ConfigurationsProxy");
		FormBody.Builder builder = baseFormBodyWithToken();
		// A null form builder is reported as a failed search for this query and cursor, and no
		// request is made.
		if(builder == null) {
			SdkProxy sdkProxy = getSdkProxy();
			sdkProxy.searchModuleByType(SearchModule.SearchType.SEARCH_IN_MY_GROUPS).searchFailedForQuery(queryString, cursor);
			return null;
		}

		// Locale.US keeps the page size in ASCII digits whatever the device locale is.
		builder.add("size", String.format(Locale.US, "%d", configurationsProxy.getGroupSearchPageSize()))
				.add("query", queryString);
		// With no cursor the request has no cursor field at all, which asks for the first page.
		if(!Strings.isNullOrEmpty(cursor)) {
			builder.add("cursor", cursor);
		}

		Request request = new Request.Builder()
				.url(urlBuilder.build())
				.post(builder.build())
				.build();

		final Call outgoingCall = buildNewCall(httpClient, request, true);
		outgoingCall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				networkRetryModule.unregisterRetryCall(call);

				SdkProxy sdkProxy = getSdkProxy();
				sdkProxy.searchModuleByType(SearchModule.SearchType.SEARCH_IN_MY_GROUPS).searchFailedForQuery(queryString, cursor);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				networkRetryModule.unregisterRetryCall(call);

				String jsonData = response.body().string();
				Map<String, Object> json = ApiProxy.jsonToMap(jsonData);
				if(response.isSuccessful()) {
					updateServerTime(json, true);

					Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
					List<Map<String, Object>> groupsArray = StructContentUtil.getListOfMaps(responseObject, "results");
					// Lists.transform returns a lazy view that reruns Group.FROM on every access,
					// so the ArrayList copy converts each result once and gives the search module
					// a list of its own.
					List<Group> groupList = new ArrayList<>(Lists.transform(groupsArray, Group.FROM));
					String nextCursor = null;
					Integer hits = null;


					// nextCursor and hits stay null when extra is missing or empty, and are passed
					// on as null.
					Map<String, Object> extra = StructContentUtil.getMap(responseObject, "extra");
					if(null != extra && extra.size() > 0) {
						nextCursor = StructContentUtil.getString(extra, "cursor");
						hits = StructContentUtil.getInteger(extra, "hits");
					}

					SdkProxy sdkProxy = getSdkProxy();
					// Results are handed over on the OkHttp callback thread, not through
					// mainHandler.
					sdkProxy.searchModuleByType(SearchModule.SearchType.SEARCH_IN_MY_GROUPS).receivedSearchResults(groupList, queryString, cursor, nextCursor, hits);
				}
				else {
					// On an error response the search module hears of the failure only when no
					// mandatory update took over and access is still authorized. Otherwise the
					// query gets no failure callback.
					if(!mandatoryAppUpdate(json)) {
						unauthorizedAccess(json, new AuthAccessCheckListener() {
							@Override
							public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
								if (accessAuthorized) {
									SdkProxy sdkProxy = getSdkProxy();
									sdkProxy.searchModuleByType(SearchModule.SearchType.SEARCH_IN_MY_GROUPS).searchFailedForQuery(queryString, cursor);
								}
							}
						});
					}
				}
			}
		});

		return outgoingCall;
	}

	@Override
	public Call searchPublicGroups(final String queryString, final String cursor, final String inOrganizationWithId) {
		RetryInterceptor interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
		OkHttpClient.Builder clientBuilder = baseBuilderClient(interceptor);

		OkHttpClient httpClient = clientBuilder.build();

		HttpUrl.Builder urlBuilder = baseUrlBuilder()
				.addPathSegment("search")
				.addPathSegment("groups.json");

		IConfigurationsProxy configurationsProxy = (IConfigurationsProxy)getFacade().retrieveProxy("ConfigurationsProxy");
		FormBody.Builder builder = baseFormBodyWithToken()
				.add("size", String.format(Locale.US, "%d", configurationsProxy.getGroupSearchPageSize()))
				.add("query", queryString);
		if(!Strings.isNullOrEmpty(cursor)) {
			builder.add("cursor", cursor);
		}

		// organization_id is sent only when given, which limits the public search to that
		// organization.
		if(!Strings.isNullOrEmpty(inOrganizationWithId)) {
			builder.add("organization_id", inOrganizationWithId);
		}


		Request request = new Request.Builder()
				.url(urlBuilder.build())
				.post(builder.build())
				.build();

		Call createGroupCall = buildNewCall(httpClient, request);

		createGroupCall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				networkRetryModule.unregisterRetryCall(call);
				// The public search failure is posted to the main thread, while results and
				// auth-checked failures are not.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						SdkProxy sdkProxy = getSdkProxy();
						sdkProxy.searchModuleByType(SearchModule.SearchType.SEARCH_IN_PUBLIC_GROUPS).searchFailedForQuery(queryString, cursor);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				networkRetryModule.unregisterRetryCall(call);

				String jsonData = response.body().string();
				Map<String, Object> json = ApiProxy.jsonToMap(jsonData);
				if(response.isSuccessful()) {
					updateServerTime(json, true);

					Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
					List<Map<String, Object>> groupsArray = StructContentUtil.getListOfMaps(responseObject, "results");
					List<Group> groupList = new ArrayList<Group>(Lists.transform(groupsArray, Group.FROM));
					String nextCursor = null;
					Integer hits = null;

					Map<String, Object> extra = StructContentUtil.getMap(responseObject, "extra");
					if(null != extra && extra.size() > 0) {
						nextCursor = StructContentUtil.getString(extra, "cursor");
						hits = StructContentUtil.getInteger(extra, "hits");
					}

					SdkProxy sdkProxy = getSdkProxy();
					sdkProxy.searchModuleByType(SearchModule.SearchType.SEARCH_IN_PUBLIC_GROUPS).receivedSearchResults(groupList, queryString, cursor, nextCursor, hits);
				}
				else {
					if(!mandatoryAppUpdate(json)) {
						unauthorizedAccess(json, new AuthAccessCheckListener() {
							@Override
							public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
								if (accessAuthorized) {
									SdkProxy sdkProxy = getSdkProxy();
									sdkProxy.searchModuleByType(SearchModule.SearchType.SEARCH_IN_PUBLIC_GROUPS).searchFailedForQuery(queryString, cursor);
								}
							}
						});
					}
				}
			}
		});

		return createGroupCall;
	}
}
