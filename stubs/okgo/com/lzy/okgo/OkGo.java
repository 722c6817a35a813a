// Stand-in for the OkGo HTTP library, which no registry here serves: only the members that the app calls.
// The HTTP work is OkHttp's.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

public class OkGo {

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
