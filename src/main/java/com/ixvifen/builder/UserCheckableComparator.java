/*
 * Orders checkable rows by the natural ordering of their User data, as AssignmentFragment uses
 * within each role group; both items must hold a User, or the cast throws.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.model.CheckableItem;
import com.ixvifen.builder.model.bulk.User;

import java.util.Comparator;

class UserCheckableComparator implements Comparator<CheckableItem> {
    final AssignmentFragment assignmentFragment;

    UserCheckableComparator(AssignmentFragment assignmentFragment) {
        this.assignmentFragment = assignmentFragment;
    }

    @Override
    public int compare(CheckableItem lhs, CheckableItem rhs) {
        return ((User) lhs.data).compareTo((User) rhs.data);
    }
}
