/*
 * Carries the endpoints a group media session connects to: group id, SIP address, WSS address and
 * destination, plus ICE servers. It is built from a server response map (from), from a media-data
 * map (fromMediaData, the inverse of mediaConnectData), or from an Android Parcel. In a parcel
 * each ICE server travels as a uri/username/password map, and the copy constructor round-trips
 * through a parcel. writeToParcel and initFieldsFromParcel must therefore write and read fields in
 * exactly the same order.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;

import co.pridania.budrtcclient.BudRTCICEServer;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalancerInfo implements Parcelable {

    private GroupId groupId;
    private String sipAddress;
    private String wssAddress;
    private String wssDestination;
    private List<BudRTCICEServer> iceServers;


    public BalancerInfo() {

    }

    /**
     * Deep-copies by writing the source into a pooled parcel, rewinding to position 0 so reading
     * starts at the first field, then recycling the parcel.
     */
    public BalancerInfo(BalancerInfo sourceBalancerInfo) {
        Parcel tempParcel = Parcel.obtain();
        sourceBalancerInfo.writeToParcel(tempParcel, 0);
        tempParcel.setDataPosition(0);
        initFieldsFromParcel(tempParcel, this);
        tempParcel.recycle();
    }

    //region GETTERS/SETTERS
    public GroupId getGroupId() {
        return groupId;
    }

    public void setGroupId(GroupId groupId) {
        this.groupId = groupId;
    }

    public String getSipAddress() {
        return sipAddress;
    }

    public void setSipAddress(String sipAddress) {
        this.sipAddress = sipAddress;
    }

    public String getWssAddress() {
        return wssAddress;
    }

    public void setWssAddress(String wssAddress) {
        this.wssAddress = wssAddress;
    }

    public String getWssDestination() {
        return wssDestination;
    }

    public void setWssDestination(String wssDestination) {
        this.wssDestination = wssDestination;
    }

    public List<BudRTCICEServer> getIceServers() {
        return iceServers;
    }

    public void setIceServers(List<BudRTCICEServer> iceServers) {
        this.iceServers = iceServers;
    }
    //endregion

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("groupId",groupId)
                .add("sipAddress", sipAddress)
                .add("wssAddress", wssAddress)
                .add("wssDestination", wssDestination)
                .add("iceServers", iceServers)
                .toString();
    }

    //region FACTORY
    public static BalancerInfo from(Map<String, Object> balInfo){
        // The group id stays null when the response has no non-empty "groupId".
        GroupId groupId = null;
        String groupIdString = StructContentUtil.getString(balInfo, "groupId");
        if (!Strings.isNullOrEmpty(groupIdString)){
            groupId = new GroupId();
            groupId.setIdentifier(groupIdString);
        }

        BalancerInfo balancerInfo = new BalancerInfo();
        balancerInfo.setGroupId(groupId);
        balancerInfo.setSipAddress(StructContentUtil.getString(balInfo, "sipAddress"));
        // Response keys "wssUri" and "destination" differ from the field names and from the keys
        // used by mediaConnectData.
        balancerInfo.setWssAddress(StructContentUtil.getString(balInfo, "wssUri"));
        balancerInfo.setWssDestination(StructContentUtil.getString(balInfo, "destination"));

        List<Map<String, Object>> list = StructContentUtil.getListOfMaps(balInfo, "iceServers");
        balancerInfo.mapIceServersFromServersMapsData(list);
        return balancerInfo;
    }

    /**
     * Accepts a raw list because fromMediaData may pass ready BudRTCICEServer objects while from
     * passes maps; the first element alone decides which. A null or empty input sets the servers
     * to null rather than to an empty list.
     */
    private void mapIceServersFromServersMapsData(List serversMaps) {
        if (serversMaps != null && serversMaps.size() > 0) {
            List<BudRTCICEServer> iceServersList = new ArrayList<>();
            Object firstObject = serversMaps.get(0);
            if (firstObject instanceof BudRTCICEServer) {
                iceServersList.addAll(serversMaps);
            } else if (firstObject instanceof Map) {
                for (Map<String, Object> serverMap : (List<Map<String, Object>>) serversMaps) {
                    BudRTCICEServer iceServer = null;
                    try {
                        iceServer = serverFromMap(serverMap);
                    }
                    catch (Exception e) {
                        // A map whose conversion throws, for example a non-String "uri" causing a
                        // ClassCastException, is dropped and the rest are kept.
                        continue;
                    }
                    iceServersList.add(iceServer);
                }
            }
            setIceServers(iceServersList);
        } else {
            setIceServers(null);
        }
    }
    //endregion FACTORY

    //region MAPPER
    public static BudRTCICEServer serverFromMap(Map<String, Object> map){
        // Missing keys reach the BudRTCICEServer constructor as null arguments.
        return new BudRTCICEServer((String) map.get("uri"), (String) map.get("username"), (String) map.get("password"));
    }

    /**
     * Returns null for a null server; otherwise it returns a map with exactly the three keys read
     * back by serverFromMap.
     */
    public static Map<String, String> mapFromIceServer(BudRTCICEServer iceServer){
        Map<String, String> map = null;
        if (iceServer != null) {
            try {
                map = new HashMap<>();
                map.put("uri", iceServer.getUri());
                map.put("username", iceServer.getUsername());
                map.put("password", iceServer.getPassword());
            } catch (Exception e) {
                //ignore
            }
        }

        return map;
    }
    //endregion MAPPER

    //region AUXILIARY

    public static BalancerInfo fromMediaData(Map<String, Object> data){
        BalancerInfo balancerInfo = new BalancerInfo();
        balancerInfo.setGroupId((GroupId) data.get("groupId"));
        balancerInfo.setSipAddress((String) data.get("sipAddress"));
        balancerInfo.setWssAddress((String) data.get("wssAddress"));
        balancerInfo.setWssDestination((String) data.get("wssDestination"));
        balancerInfo.mapIceServersFromServersMapsData((List) data.get("iceServers"));
        return balancerInfo;
    }

    public Map<String, Object> mediaConnectData(){
        Map<String, Object> result = new HashMap<>();
        result.put("groupId", getGroupId());
        result.put("sipAddress", getSipAddress());
        result.put("wssAddress", getWssAddress());
        result.put("wssDestination", getWssDestination());
        List<BudRTCICEServer> iceServers = getIceServers();
        if (iceServers != null && iceServers.size() > 0) {
            // Stores a copy of the list and omits the key when there are no servers, so
            // fromMediaData then sets the servers to null.
            result.put("iceServers", new ArrayList<>(iceServers));
        }

        return result;
    }
    //endregion AUXILIARY

    //region PARCELABLE
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(groupId, flags);
        dest.writeString(sipAddress);
        dest.writeString(wssAddress);
        dest.writeString(wssDestination);
        // -1 marks a null list so it stays distinct from 0, which reads back as an empty list.
        if (iceServers == null){
            dest.writeInt(-1);
        }
        else {
            dest.writeInt(iceServers.size());
            for (BudRTCICEServer server : iceServers){
                // Each server is written as an entry count followed by key/value string pairs; two
                // servers produce 2, then 3 and three pairs, then 3 and three pairs.
                Map<String, String> map = mapFromIceServer(server);
                dest.writeInt(map.size());
                for (Map.Entry<String, String> mapEntry : map.entrySet()){
                    dest.writeString(mapEntry.getKey());
                    dest.writeString(mapEntry.getValue());
                }
            }
        }
    }

    /**
     * Static so that CREATOR and the copy constructor share one reader that mirrors
     * writeToParcel's order.
     */
    public static void initFieldsFromParcel(Parcel parcel, BalancerInfo balancerInfo){
        balancerInfo.setGroupId(parcel.<GroupId>readParcelable(GroupId.class.getClassLoader()));
        balancerInfo.setSipAddress(parcel.readString());
        balancerInfo.setWssAddress(parcel.readString());
        balancerInfo.setWssDestination(parcel.readString());
        List<BudRTCICEServer> iceServers = null;
        int iceServersSize = parcel.readInt();
        if (iceServersSize != -1){
            iceServers = new ArrayList<>();
            for (int  i = 0; i < iceServersSize; i ++){
                int mapSize = parcel.readInt();
                // A zero-entry map adds no server, so the resulting list can be shorter than the
                // stored count.
                if (mapSize != 0){
                    Map<String, Object> iceServerMap = new HashMap<>();
                    for (int j = 0; j < mapSize; j ++){
                        String key = parcel.readString();
                        String value = parcel.readString();
                        iceServerMap.put(key, value);
                    }
                    iceServers.add(serverFromMap(iceServerMap));
                }
            }
        }
        balancerInfo.setIceServers(iceServers);
    }

    /**
     * Android uses this to rebuild instances from a parcel, delegating to initFieldsFromParcel.
     */
    public static final Creator<BalancerInfo> CREATOR = new Creator<BalancerInfo>() {
        @Override
        public BalancerInfo createFromParcel(Parcel source) {
            BalancerInfo balancerInfo = new BalancerInfo();
            initFieldsFromParcel(source, balancerInfo);
            return balancerInfo;
        }

        @Override
        public BalancerInfo[] newArray(int size) {
            return new BalancerInfo[size];
        }
    };

    //endregion PARCELABLE

}
