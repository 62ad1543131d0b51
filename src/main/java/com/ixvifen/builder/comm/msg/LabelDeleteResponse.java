/*
 * Reply listing the ids of deleted labels under collections.labels.delete.
 */
package com.ixvifen.builder.comm.msg;

import java.util.List;

public class LabelDeleteResponse extends Response {
    public static class Labels {
        public List<String> delete;
    }

    public static class Collections {
        public Labels labels;
    }

    public Collections collections;

}
