/*
 * Generic holder that pairs a model with a view, both set in one call.
 */
package com.evrovo.yyb.framework.base;

/**
 * 모델과 뷰를 함께 보관한다
 */
public class ModelView<M,V> {
    public M model;
    public V view;

    public void setModelAndView(M model, V view){
        this.model = model;
        this.view = view;
    }

}
