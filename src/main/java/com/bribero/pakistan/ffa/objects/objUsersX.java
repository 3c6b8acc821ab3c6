/*
 * Wraps the users list. The list starts empty rather than null, so it can be iterated without a
 * null check.
 */
package com.bribero.pakistan.ffa.objects;

import java.util.ArrayList;
import java.util.List;

// {"users":[{"id":101,"username":"so1","name":"..","designation":"SO",...objUserValue}]}
public class objUsersX {
    private List<objUserValue> users = new ArrayList<>();

    public List<objUserValue> getUsers() {
        return users;
    }
}
