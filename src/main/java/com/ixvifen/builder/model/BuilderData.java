/*
 * Mutable container for an item's extra data: collections of actions, statuses, comments, labels,
 * likes, assigned users and response users, plus a few single fields. Every list and the
 * assignedUsers map start empty and resolveStatus starts as Status.none; the other fields start
 * null. TicketId has its own deserializer, so a ticket id may arrive either as one value or as a
 * list.
 */
package com.ixvifen.builder.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixvifen.builder.adapters.JsonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BuilderData {
    public List<ActionType> actions = new ArrayList<ActionType>();
    public Status resolveStatus = Status.none;
    public List<AccountStatus> accountStatuses = new ArrayList<AccountStatus>();
    public List<InternalComment> internalComments = new ArrayList<InternalComment>();
    public List<String> labels = new ArrayList<String>();
    public List<String> likedBy = new ArrayList<String>();
    public List<String> likedByPageIds = new ArrayList<String>();

    public List<State> statuses = new ArrayList<State>();

    public Map<String, AssignedUser> assignedUsers = new HashMap<String, AssignedUser>();

    public String createdByUser;
    public Boolean isParsed;
    public ResponseUserTime responseUserTime;
    public List<ResponseUser> responseUsers = new ArrayList<ResponseUser>();
    public Tree tree;

    public static class Tree {
        public String treeId;
        public Integer level;
        public TicketId ticketId;
    }

    public static class ResponseUserTime {
        /**
         * Boxed types let a missing value stay null, distinct from 0 or false; because
         * assigned_period is typed Object, Gson fills it with whatever JSON shape arrives, such as
         * a number or a nested object.
         */
        public Long period;
        public Object assigned_period;
        public Boolean is_first;
        public Boolean is_first_ticket;

    }

    public static class TicketId {
        public List<String> ids = new LinkedList<String>();

        // accepts either a single id or an array of ids
        public static class TypeAdapter extends JsonAdapter implements JsonDeserializer<TicketId> {

            @Override
            public TicketId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // An array ["a", "b"] gives ids [a, b], an empty array gives no ids, and a bare 7
                // gives ["7"], because getAsString turns numbers into text; an object element
                // would make getAsString throw.
                TicketId obj = new TicketId();
                if (json.isJsonArray()) {
                    JsonArray arr = json.getAsJsonArray();
                    for (int i = 0; i < arr.size(); i++) {
                        String id = arr.get(i).getAsString();
                        obj.ids.add(id);
                    }
                } else {
                    String id = json.getAsString();
                    obj.ids.add(id);
                }
                return obj;
            }

            @Override
            public Class getAdapterClass() {
                return TicketId.class;
            }
        }
    }
}
