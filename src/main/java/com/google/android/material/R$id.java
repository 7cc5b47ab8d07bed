/*
 * Holds a fixed set of named int identifiers as public static fields, with no methods or other
 * logic, so other code can refer to each value by name instead of by its number.
 */
package com.google.android.material;

/**
 * Every value shares the same upper 16 bits, and the values rise strictly from top to bottom in
 * the same order as the names sort alphabetically, so no two fields share a value.
 */
public final class R$id {
    /**
     * The fields are static but not final, so they are not compile-time constants: each use reads
     * the field's current value at run time rather than having the number copied in, and any code
     * can reassign it.
     */
    public static int cancel_button = 0x7f0800fc;
    public static int circle_center = 0x7f080183;
    public static int confirm_button = 0x7f0801b7;
    public static int design_menu_item_action_area_stub = 0x7f0801ee;
    public static int design_menu_item_text = 0x7f0801ef;
    public static int fullscreen_header = 0x7f0802ee;
    public static int material_clock_display = 0x7f080486;
    public static int material_clock_face = 0x7f080487;
    public static int material_clock_hand = 0x7f080488;
    public static int material_clock_period_toggle = 0x7f08048b;
    public static int material_hour_tv = 0x7f08048d;
    public static int material_label = 0x7f08048e;
    public static int material_minute_tv = 0x7f080490;
    public static int material_value_index = 0x7f080498;
    public static int month_grid = 0x7f0804b6;
    public static int month_navigation_fragment_toggle = 0x7f0804b8;
    public static int month_navigation_next = 0x7f0804b9;
    public static int month_navigation_previous = 0x7f0804ba;
    public static int month_title = 0x7f0804bb;
    public static int mtrl_anchor_parent = 0x7f0804be;
    public static int mtrl_calendar_day_selector_frame = 0x7f0804bf;
    public static int mtrl_calendar_days_of_week = 0x7f0804c0;
    public static int mtrl_calendar_frame = 0x7f0804c1;
    public static int mtrl_calendar_main_pane = 0x7f0804c2;
    public static int mtrl_calendar_months = 0x7f0804c3;
    /**
     * The values skip numbers here, as they do in other places, and nothing in this class relies
     * on them being contiguous.
     */
    public static int mtrl_calendar_year_selector_frame = 0x7f0804c6;
    public static int mtrl_card_checked_layer_id = 0x7f0804c7;
    public static int mtrl_child_content_container = 0x7f0804c8;
    public static int mtrl_internal_children_alpha_tag = 0x7f0804c9;
    public static int mtrl_picker_header_selection_text = 0x7f0804cd;
    public static int mtrl_picker_header_toggle = 0x7f0804cf;
    public static int mtrl_picker_text_input_date = 0x7f0804d0;
    public static int mtrl_picker_title_text = 0x7f0804d3;
    public static int navigation_bar_item_active_indicator_view = 0x7f0804df;
    public static int navigation_bar_item_icon_container = 0x7f0804e0;
    public static int navigation_bar_item_icon_view = 0x7f0804e1;
    public static int navigation_bar_item_labels_group = 0x7f0804e2;
    public static int navigation_bar_item_large_label_view = 0x7f0804e3;
    public static int navigation_bar_item_small_label_view = 0x7f0804e4;
    public static int row_index_key = 0x7f0805e1;
    public static int selection_type = 0x7f080614;
    public static int snackbar_action = 0x7f08064e;
    public static int snackbar_text = 0x7f08064f;
    public static int text_input_error_icon = 0x7f0806ef;
    public static int textinput_counter = 0x7f0806f2;
    public static int textinput_error = 0x7f0806f3;
    public static int textinput_helper_text = 0x7f0806f4;
    public static int textinput_placeholder = 0x7f0806f5;
    public static int textinput_prefix_text = 0x7f0806f6;
    public static int textinput_suffix_text = 0x7f0806f7;
    /**
     * This is the last and largest value; keeping a new entry in name order with a value in
     * matching order makes a clashing value easy to spot.
     */
    public static int view_offset_helper = 0x7f080870;
}
