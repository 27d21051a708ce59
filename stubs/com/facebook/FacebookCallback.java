package com.facebook;

/**
 * Stand-in for Facebook's login callback: b on success, a on cancel, c on error.
 */
public interface FacebookCallback<T> {
    void b(T result);

    void a();

    void c(k_2 error);
}
