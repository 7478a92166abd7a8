// Stand-in for com.chad.library (3.x API): marker for adapters that page with loadMoreModule.
package com.chad.library.adapter.base.module;

public interface LoadMoreModule {
}
