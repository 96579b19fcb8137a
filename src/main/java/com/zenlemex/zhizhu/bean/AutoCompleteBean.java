package com.zenlemex.zhizhu.bean;

import java.util.List;

/**
 * Wraps result, a list of string lists; nothing here fixes the inner lists' size, and result is
 * null until set.
 */
public class AutoCompleteBean {

    private List<List<String>> result;

    public List<List<String>> getResult() {
        return result;
    }

    public void setResult(List<List<String>> result) {
        this.result = result;
    }

}
