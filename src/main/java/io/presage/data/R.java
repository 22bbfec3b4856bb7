package io.presage.data;

public final class R {
}
